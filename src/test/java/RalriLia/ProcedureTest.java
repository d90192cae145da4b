/*
 * Runs procedures with named parameters, positional parameters and a #TEMP table of inputs. It
 * then checks the effect by listing Folders or Files. The error cases go through assertRefused,
 * which expects the call to fail with the given text in its message. One error case runs on a
 * connection whose ProviderPermissions setting keeps UploadFile from running.
 */
package RalriLia;

import org.junit.Test;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The procedure call path (EXEC, CALL and {call}) through the router, with CreateFolder and
 * GetSpaceUsage, and the errors of a call.
 */
public class ProcedureTest extends StandInTestBase {

  @Test
  public void createFolder() throws SQLException {
    try (Connection c = connect("")) {
      ResultSet rs = c.createStatement().executeQuery("EXEC CreateFolder Path = '/Reports'");
      assertTrue(rs.next());
      assertTrue(rs.getString("Id").startsWith("id:"));
      CallableStatement call = c.prepareCall("{call CreateFolder(?)}");
      call.setString("Path", "/Reports 2");
      // registerOutParameter names the output Id, so getString("Id") can read it after execute.
      call.registerOutParameter("Id", java.sql.Types.VARCHAR);
      call.execute();
      assertTrue(call.getString("Id").startsWith("id:"));
      // Creating /Reports a second time with the second parameter set to true must succeed, and
      // the folder list below then expects Reports (1).
      call = c.prepareCall("CALL CreateFolder(?, ?)");
      call.setString(1, "/Reports");
      call.setBoolean(2, true);
      assertTrue(call.executeQuery().next());
    }
    assertTrue(rows("SELECT Name FROM Folders").containsAll(List.of("Reports", "Reports 2", "Reports (1)")));
  }

  @Test
  public void createFoldersFromTempTable() throws SQLException {
    try (Connection c = connect("")) {
      // NewFolders#TEMP is filled in this connection and then named in ObjectPathsAggregate,
      // giving one result row for each of its two paths.
      c.createStatement().executeUpdate("INSERT INTO NewFolders#TEMP (Path) VALUES ('/A'), ('/B')");
      ResultSet rs = c.createStatement().executeQuery("EXEC CreateFolder ObjectPathsAggregate = 'NewFolders#TEMP'");
      assertTrue(rs.next() && rs.next());
      assertFalse(rs.next());
      assertRefused(c, "EXEC CreateFolder ObjectPathsAggregate = 'Missing#TEMP'", "Missing#TEMP does not exist");
    }
    assertTrue(rows("SELECT Name FROM Folders").containsAll(List.of("A", "B")));
  }

  @Test
  public void spaceUsage() throws SQLException {
    // This sums the sizes of all files, which GetSpaceUsage must report as used alongside the
    // allocation value 2147483648.
    long used = 0;
    for (String size : rows("SELECT Size FROM Files")) {
      used += Long.parseLong(size);
    }
    assertEquals(List.of(used + "|2147483648"), rows("EXEC GetSpaceUsage"));
  }

  @Test
  public void callErrors() throws SQLException {
    try (Connection c = connect("")) {
      // Each refusal names what is wrong: missing parameters, an unknown name, a table used as a
      // procedure, an unknown parameter, a missing required input, or a value outside the allowed
      // set.
      assertRefused(c, "EXEC CreateFolder", "did not match pattern");
      assertRefused(c, "EXEC NoSuchProcedure", "There is no procedure NoSuchProcedure");
      assertRefused(c, "EXEC Files", "is a table, not a procedure");
      assertRefused(c, "EXEC CreateFolder Folder = '/x'", "The parameter 'Folder' does not exist");
      assertRefused(c, "EXEC UploadFile Content = 'x'", "The input Path is required by the procedure UploadFile");
      assertRefused(c, "EXEC UploadFile Path = '/x.txt', Content = 'x', Mode = 'replace'", "takes one of add,overwrite,update");
    }
    try (Connection c = connect("ProviderPermissions=1")) {
      assertRefused(c, "EXEC UploadFile Path = '/refused.txt', Content = 'x'", "UploadFile is not permitted by ProviderPermissions");
    }
    // The Files listing shows that the refused upload left no file behind.
    assertFalse(rows("SELECT Name FROM Files").contains("refused.txt"));
  }
}
