/*
 * Runs the sharing procedures through rows, then reads SharedFolders, FolderSharedMembers or
 * FileSharedMembers to see the effect. Each row is compared as its column values joined by a bar.
 * ShareFolder with ForceAsync returns a job id, and CheckJobStatus is polled with it until the job
 * leaves in_progress. The refusal cases use a local assertRefused that opens its own connection
 * for each call.
 */
package RalriLia;

import org.junit.Test;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * Share, unshare and the member procedures of shared folders and files against the stand-in.
 */
public class SharingProceduresTest extends StandInTestBase {

  /**
   * This is the Dropbox id of a second account, used where a member is named by DropboxId rather
   * than by Email.
   */
  private static final String BOB = "dbid:AADbob0000000000000000000000000000002";

  /**
   * Opens a connection with the extra properties in more and closes it after the check, so a test
   * needs no connection of its own for a refusal.
   */
  private static void assertRefused(String more, String sql, String message) throws SQLException {
    try (Connection c = connect(more)) {
      assertRefused(c, sql, message);
    }
  }

  @Test
  public void shareFolderAndCheckJob() throws SQLException {
    // Without ForceAsync the share finishes at once. The first column reads complete and the
    // second, which holds the job id for an async call, is null.
    assertEquals("complete|null", rows("EXEC ShareFolder Path = '/Shared now', MemberPolicy = 'team'").get(0));
    assertTrue(rows("SELECT Name, MemberPolicy FROM SharedFolders").contains("Shared now|team"));
    String[] job = rows("EXEC ShareFolder Path = '/Shared later', ForceAsync = 'true'").get(0).split("\\|");
    assertEquals("async_job_id", job[0]);
    String status;
    // CheckJobStatus is called again while it answers in_progress, and the first other state must
    // be complete.
    do {
      status = rows("EXEC CheckJobStatus JobId = '" + job[1] + "'").get(0);
    } while (status.equals("in_progress"));
    assertEquals("complete", status);
  }

  @Test
  public void folderMembers() throws SQLException {
    String members = "SELECT Email, AccessType FROM FolderSharedMembers WHERE FolderId = '84528192422'";
    // Adding a member by Email without an AccessLevel gives viewer access, as the list below
    // expects.
    assertEquals("true", rows("EXEC AddSharedFolderMember FolderId = '84528192422', Email = 'fay@example.com'").get(0));
    assertEquals("true", rows("EXEC AddSharedFolderMember FolderId = '84528192422', DropboxId = '" + BOB + "', AccessLevel = 'editor'").get(0));
    // The owner comes first, and members follow in the order they were added.
    assertEquals(Arrays.asList("ada@example.com|owner", "fay@example.com|viewer", "bob@example.com|editor"), rows(members));
    assertEquals("true", rows("EXEC UpdateSharedFolderMember FolderId = '84528192422', Email = 'fay@example.com', AccessLevel = 'editor'").get(0));
    assertTrue(rows(members).contains("fay@example.com|editor"));
    // Removing the member named by DropboxId leaves the owner and the updated member.
    assertEquals("true", rows("EXEC RemoveSharedFolderMember FolderId = '84528192422', DropboxId = '" + BOB + "', LeaveACopy = 'false'").get(0));
    assertEquals(Arrays.asList("ada@example.com|owner", "fay@example.com|editor"), rows(members));
  }

  @Test
  public void fileMembers() throws SQLException {
    String members = "SELECT Email, AccessType FROM FileSharedMembers WHERE FileId = 'id:file-budget'";
    assertEquals("true", rows("EXEC AddSharedFileMember FileId = 'id:file-budget', Email = 'fay@example.com', Quiet = 'true'").get(0));
    assertEquals("true", rows("EXEC AddSharedFileMember FileId = 'id:file-budget', DropboxId = '" + BOB + "'").get(0));
    // File members also default to viewer, whether added by Email or by DropboxId.
    assertEquals(Arrays.asList("ada@example.com|owner", "fay@example.com|viewer", "bob@example.com|viewer"), rows(members));
    assertEquals("true", rows("EXEC UpdateSharedFileMember FileId = 'id:file-budget', DropboxId = '" + BOB + "', AccessLevel = 'editor'").get(0));
    assertTrue(rows(members).contains("bob@example.com|editor"));
    // A file member can also be removed by Email.
    assertEquals("true", rows("EXEC RemoveSharedFileMember FileId = 'id:file-budget', Email = 'fay@example.com'").get(0));
    assertEquals(Arrays.asList("ada@example.com|owner", "bob@example.com|editor"), rows(members));
  }

  @Test
  public void setAccessInheritance() throws SQLException {
    assertEquals("true", rows("EXEC SetAccessInheritance FolderId = '84528192421', AccessInheritance = 'no_inherit'").get(0));
    // The new inheritance setting is read back from SharedFolders.
    assertEquals("no_inherit", rows("SELECT AccessInheritance FROM SharedFolders WHERE Id = '84528192421'").get(0));
  }

  @Test
  public void unshareFolder() throws SQLException {
    // The service runs the unshare as a job: Status is that job's state.
    assertEquals("complete", rows("EXEC UnshareFolder FolderId = '84528192423', LeaveCopy = 'true'").get(0));
    // Once the folder is unshared, the shared folder named Archive is gone from the list.
    assertFalse(rows("SELECT Name FROM SharedFolders").contains("Archive"));
  }

  @Test
  public void memberNeedsExactlyOneOfEmailAndDropboxId() throws SQLException {
    // Member procedures need one of Email or DropboxId, and giving both is refused as well.
    assertRefused("", "EXEC UpdateSharedFolderMember FolderId = '84528192422', AccessLevel = 'viewer'", "The input Email Or DropboxId is required.");
    assertRefused("", "EXEC AddSharedFileMember FileId = 'id:file-plan', Email = 'fay@example.com', DropboxId = '" + BOB + "'",
        "Only one of Email or DropboxId must be provided.");
  }

  @Test
  public void fileMemberTheServiceCannotAdd() throws SQLException {
    // A member the service cannot add comes back as false rather than as an error.
    assertEquals("false", rows("EXEC AddSharedFileMember FileId = 'id:file-plan', DropboxId = 'dbid:nobody'").get(0));
  }
}
