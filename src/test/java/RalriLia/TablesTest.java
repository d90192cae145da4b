package RalriLia;

import dropboxcore.DriverException;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Every table and view of the schema against the stand-in's seed; the lists page two entries at a
 * time, so most of them come over several pages.
 */
public class TablesTest extends StandInTestBase {

  @Test
  public void deletedResources() throws SQLException {
    // ORDER BY fixes the order of the rows, so the list comparison does not depend on the order in
    // which the entries arrive.
    assertEquals(List.of("/Documents/draft.txt", "/Old report.txt", "/Scratch"), rows("SELECT Path FROM DeletedResources ORDER BY Path"));
  }

  @Test
  public void events() throws SQLException {
    // Only the row count is checked here; the next assertion narrows the same events by StartTime.
    assertEquals(3, rows("SELECT * FROM Events").size());
    // Two of the three seeded events pass the StartTime filter, and ordering by Timestamp fixes
    // which comes first.
    assertEquals(List.of("file_add|ada@example.com", "member_add_name|bob@example.com"),
        rows("SELECT Type, ContextEmail FROM Events WHERE StartTime = '2024-03-02T00:00:00Z' ORDER BY Timestamp"));
  }

  @Test
  public void fileLinks() throws SQLException {
    assertEquals(4, rows("SELECT Url FROM FileLinks").size());
    // Boolean columns come back as the text true or false, so CanRevoke compares as a string.
    assertEquals(List.of("readme.txt|/readme.txt|true"), rows("SELECT Name, FilePath, CanRevoke FROM FileLinks WHERE FilePath = '/readme.txt'"));
    // Filtering on Revision must pick out the single link whose file has that rev.
    assertEquals(List.of("notes.txt"), rows("SELECT Name FROM FileLinks WHERE Revision = '015000000007'"));
  }

  @Test
  public void fileRequests() throws SQLException {
    // AllowLateUploads comes back as its option tag rather than as a boolean.
    assertEquals(List.of("Holiday photos|false|one_day"), rows("SELECT Title, IsOpen, AllowLateUploads FROM FileRequests WHERE Id = 'BAJ7IrRGicQKGToykQdB'"));
    assertEquals(2, rows("SELECT * FROM FileRequests").size());
  }

  @Test
  public void files() throws SQLException {
    assertEquals(List.of("budget.csv|id:folder-documents", "notes.txt|id:folder-documents"),
        rows("SELECT Name, ParentId FROM Files WHERE ParentId = 'id:folder-documents' ORDER BY Name"));
    // Without a filter the listing reaches into subfolders, so a file of the Photos folder is
    // among the rows; contains is used because the full row order is not fixed.
    assertTrue(rows("SELECT Name, ParentId FROM Files").contains("sunrise.jpg|id:folder-photos"));
  }

  @Test
  public void fileSharedMembers() throws SQLException {
    // Invitees appear beside account holders, told apart by MemberType, and the owner is listed
    // with the explicit members.
    assertEquals(List.of("ada@example.com|user|owner|id:file-notes", "cyd@example.com|user|viewer|id:file-notes", "erin@example.net|invitee|viewer|id:file-notes"),
        rows("SELECT Email, MemberType, AccessType, FileId FROM FileSharedMembers WHERE FileId = 'id:file-notes' ORDER BY Email"));
    // FileId is required for this table: a query without it must fail with a DriverException whose
    // message names the column.
    DriverException ex = assertThrows(DriverException.class, () -> rows("SELECT * FROM FileSharedMembers"));
    assertTrue(ex.getMessage(), ex.getMessage().contains("FileId"));
  }

  @Test
  public void folderLinks() throws SQLException {
    assertEquals(List.of("Photos|team_only|/photos"), rows("SELECT Name, RequestedVisibilityPermission, PathLower FROM FolderLinks"));
  }

  @Test
  public void folders() throws SQLException {
    assertEquals(List.of("Drafts|/Projects"), rows("SELECT Name, FolderPath FROM Folders WHERE FolderPath = '/Projects'"));
    assertEquals(5, rows("SELECT Id FROM Folders").size());
  }

  @Test
  public void folderSharedMembers() throws SQLException {
    assertEquals(List.of("ada@example.com|user|owner", "bob@example.com|user|editor", "dana@example.org|invitee|viewer"),
        rows("SELECT Email, MemberType, AccessType FROM FolderSharedMembers WHERE FolderId = '84528192421' ORDER BY Email"));
    // The same requirement holds for FolderId, but only the exception type is checked.
    assertThrows(DriverException.class, () -> rows("SELECT * FROM FolderSharedMembers"));
  }

  @Test
  public void sharedFiles() throws SQLException {
    assertEquals(List.of("id:recv-contract", "id:recv-minutes", "id:recv-slides"), rows("SELECT Id FROM SharedFiles ORDER BY Id"));
    assertEquals(List.of("minutes.docx|viewer"), rows("SELECT Name, AccessType FROM SharedFiles WHERE Id = 'id:recv-minutes'"));
    // OwnerDisplayName is an array column and comes back as its JSON text.
    assertEquals(List.of("[\"Grace Hopper\"]"), rows("SELECT OwnerDisplayName FROM SharedFiles WHERE Id = 'id:recv-minutes'"));
  }

  @Test
  public void sharedFolders() throws SQLException {
    assertEquals(List.of("84528192421|Projects", "84528192422|Photos", "84528192423|Archive"), rows("SELECT Id, Name FROM SharedFolders ORDER BY Id"));
    assertEquals(List.of("Photos"), rows("SELECT Name FROM SharedFolders WHERE Id = '84528192422'"));
  }

  @Test
  public void sharedLinkMetadata() throws SQLException {
    // The query gives both the link Url and its Password, and the metadata of the matching file
    // comes back.
    assertEquals(List.of("file|budget.csv"),
        rows("SELECT Type, Name FROM SharedLinkMetadata WHERE Url = 'https://www.dropbox.com/scl/fi/budget0001/budget.csv?dl=0' AND Password = 'secret'"));
    DriverException ex = assertThrows(DriverException.class, () -> rows("SELECT * FROM SharedLinkMetadata"));
    // Url is required, and the error text must name it.
    assertTrue(ex.getMessage(), ex.getMessage().contains("Url"));
  }

  @Test
  public void teamMembers() throws SQLException {
    assertEquals(List.of("ada@example.com|team_admin", "bob@example.com|member_only", "cyd@example.com|member_only"),
        rows("SELECT Email, Role FROM TeamMembers ORDER BY Email"));
  }

  @Test
  public void teams() throws SQLException {
    assertEquals(List.of("Analytical Engines|5|3"), rows("SELECT Name, NumLicensedUsers, NumProvisionedUsers FROM Teams"));
  }

  @Test
  public void users() throws SQLException {
    assertEquals(List.of("bob@example.com|Bob"), rows("SELECT Email, FirstName FROM Users WHERE Id = 'dbid:AADbob0000000000000000000000000000002'"));
  }

  @Test
  public void subDirectoriesAndMaxRowsShapeTheListing() throws SQLException {
    // With IncludeSubDirectories=False only the root's own file is listed; with MaxRows=2 at most
    // two rows come back even though the listing holds more.
    assertEquals(List.of("readme.txt"), rows("IncludeSubDirectories=False;", "SELECT Name FROM Files"));
    assertEquals(2, rows("MaxRows=2;", "SELECT Name FROM Files").size());
  }

  @Test
  public void teamResourcesComeUnderTheTeamNamespace() throws SQLException {
    // The team folder stays hidden until IncludeTeamResources=True, and a download by a path under
    // it must then find the file.
    assertFalse(rows("SELECT Name FROM Folders").contains("Team Space"));
    assertTrue(rows("IncludeTeamResources=True;", "SELECT Name FROM Folders").contains("Team Space"));
    try (Connection c = connect("IncludeTeamResources=True;");
        ResultSet rs = c.createStatement().executeQuery("EXEC DownloadFile Path = '/Team Space/handbook.txt'")) {
      assertTrue(rs.next());
      assertEquals("handbook.txt", rs.getString("Name"));
    }
  }

  @Test
  public void impersonationSelectsTheMember() throws SQLException {
    // User and Admin mode each select the member whose id is given, so Users returns only that
    // member's email; Admin mode without ImpersonateUserId must fail with an error that names the
    // missing property.
    assertEquals(List.of("bob@example.com"), rows("ImpersonateUserMode=User;ImpersonateUserId=dbmid:AAAbob00000000000000000000000000002;", "SELECT Email FROM Users"));
    assertEquals(List.of("cyd@example.com"), rows("ImpersonateUserMode=Admin;ImpersonateUserId=dbmid:AAAcyd00000000000000000000000000003;", "SELECT Email FROM Users"));
    DriverException ex = assertThrows(DriverException.class, () -> rows("ImpersonateUserMode=Admin;", "SELECT Email FROM Users"));
    assertTrue(ex.getMessage(), ex.getMessage().contains("ImpersonateUserId"));
  }
}
