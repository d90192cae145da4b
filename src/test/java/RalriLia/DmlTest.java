/*
 * Checks that INSERT, UPDATE and DELETE statements on a connection from StandInTestBase change the
 * data that is read back later, and that the driver refuses statements that break its write rules.
 * Most tests write inside a try block and then read with rows, which takes no connection, after
 * the writing connection has closed. The assertions treat each row from rows as its columns joined
 * by "|".
 */
package RalriLia;

import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import static org.junit.Assert.*;

/**
 * INSERT, UPDATE and DELETE through the tables' scripts against the stand-in, temporary tables and
 * the rules that refuse a statement.
 */
public class DmlTest extends StandInTestBase {

  private static final String NOTES = "https://www.dropbox.com/scl/fi/notes0001/notes.txt?dl=0";

  @Test
  public void insertLinks() throws SQLException {
    try (Connection c = connect("")) {
      // executeUpdate returns the number of inserted rows. No Url is given, and the read-back only
      // checks that one row now has this FilePath.
      assertEquals(1, c.createStatement().executeUpdate(
          "INSERT INTO FileLinks (FilePath, RequestedVisibilityPermission) VALUES ('/Photos/sunrise.jpg', 'public')"));
      PreparedStatement ps = c.prepareStatement("INSERT INTO FolderLinks (FolderPath, RequestedVisibilityPermission) VALUES (?, ?)");
      ps.setString(1, "/Documents");
      ps.setString(2, "public");
      assertEquals(1, ps.executeUpdate());
    }
    assertEquals(1, rows("SELECT Url FROM FileLinks WHERE FilePath = '/Photos/sunrise.jpg'").size());
    // Name is taken from the last part of FolderPath, so /Documents reads back as Documents.
    assertTrue(rows("SELECT Name FROM FolderLinks").contains("Documents"));
  }

  @Test
  public void updateThenRevokeLink() throws SQLException {
    try (Connection c = connect("")) {
      Statement st = c.createStatement();
      // execute returns false because UPDATE yields no result set, so the count of changed rows is
      // read afterwards with getUpdateCount on the same statement.
      assertFalse(st.execute("UPDATE FileLinks SET Expires = '2027-01-02T03:04:05Z' WHERE Url = '" + NOTES + "'"));
      assertEquals(1, st.getUpdateCount());
      assertEquals("2027-01-02T03:04:05Z", rows("SELECT Expires FROM FileLinks WHERE Url = '" + NOTES + "'").get(0));
      assertEquals(1, st.executeUpdate("UPDATE FileLinks SET RemoveExpiration = 'true' WHERE Url = '" + NOTES + "'"));
      // Setting RemoveExpiration to true clears Expires, which the row text shows as null.
      assertEquals("null", rows("SELECT Expires FROM FileLinks WHERE Url = '" + NOTES + "'").get(0));
      assertEquals(1, st.executeUpdate("DELETE FROM FileLinks WHERE Url = '" + NOTES + "'"));
    }
    assertFalse(rows("SELECT Url FROM FileLinks").contains(NOTES));
  }

  @Test
  public void deleteFileAndFolder() throws SQLException {
    try (Connection c = connect("")) {
      assertEquals(1, c.createStatement().executeUpdate("DELETE FROM Files WHERE Id = 'id:file-readme'"));
      assertEquals(1, c.createStatement().executeUpdate("DELETE FROM Folders WHERE Id = 'id:folder-projects'"));
    }
    assertFalse(rows("SELECT Name FROM Files").contains("readme.txt"));
    assertFalse(rows("SELECT Name FROM Folders").contains("Projects"));
    // Deleted files and folders appear by name in DeletedResources after they leave Files and
    // Folders.
    assertTrue(rows("SELECT Name FROM DeletedResources").containsAll(java.util.List.of("readme.txt", "Projects")));
  }

  @Test
  public void writesOnlyTheRowsTheWholeWhereSelects() throws SQLException {
    String budget = "https://www.dropbox.com/scl/fi/budget0001/budget.csv?dl=0";
    try (Connection c = connect("")) {
      Statement st = c.createStatement();
      // The Id is the Documents folder's but the Name is not, so the AND matches no row and the
      // result is 0 rather than an error.
      assertEquals(0, st.executeUpdate("DELETE FROM Folders WHERE Id = 'id:folder-documents' AND Name = 'Photos'"));
      assertEquals(0, st.executeUpdate("DELETE FROM Files WHERE Id = 'id:folder-photos'"));
      // The final check shows the link's permission is password, so this update also changes 0
      // rows.
      assertEquals(0, st.executeUpdate("UPDATE FileLinks SET Expires = '2030-01-01T00:00:00Z' WHERE Url = '" + budget + "' AND RequestedVisibilityPermission = 'team_only'"));
      // Url cannot be set by UPDATE, so the whole statement fails and its other assignment is not
      // written either.
      assertRefused(c, "UPDATE FileLinks SET Url = 'x', RequestedVisibilityPermission = 'team_only' WHERE Url = '" + budget + "'", "cannot be set by UPDATE");
      assertEquals(1, st.executeUpdate("UPDATE FileLinks SET Expires = '2030-01-01T00:00:00Z' WHERE Url = '" + budget + "' AND RequestedVisibilityPermission = 'password'"));
    }
    assertTrue(rows("SELECT Name FROM Folders").containsAll(java.util.List.of("Documents", "Photos")));
    assertEquals(java.util.List.of("password|2030-01-01T00:00:00Z"), rows("SELECT RequestedVisibilityPermission, Expires FROM FileLinks WHERE Url = '" + budget + "'"));
  }

  @Test
  public void refusedStatements() throws SQLException {
    try (Connection c = connect("")) {
      assertRefused(c, "INSERT INTO FileLinks (RequestedVisibilityPermission) VALUES ('public')", "FilePath is required");
      assertRefused(c, "INSERT INTO FileLinks (Name, FilePath) VALUES ('x', '/readme.txt')", "Name of FileLinks is read-only");
      assertRefused(c, "INSERT INTO FileLinks (Url, FilePath) VALUES ('x', '/readme.txt')", "cannot be set by INSERT");
      assertRefused(c, "INSERT INTO Files (Name) VALUES ('x')", "does not take INSERT");
      // DELETE on Files needs the Id in its WHERE, and a Name filter is refused rather than used
      // to pick rows.
      assertRefused(c, "DELETE FROM Files WHERE Name = 'budget.csv'", "needs the row's key");
      // A key that matches nothing is an error, unlike the 0 results above, where extra conditions
      // filtered out a row that was found.
      assertRefused(c, "DELETE FROM Files WHERE Id = 'id:unknown'", "was not found");
      assertRefused(c, "UPDATE Paths#TEMP SET Path = 'x'", "only INSERT");
    }
    // Readonly=True refuses every write form, including EXEC of procedures, and budget.csv is
    // still listed afterwards, so nothing was changed.
    try (Connection c = connect("Readonly=True")) {
      assertRefused(c, "INSERT INTO FileLinks (FilePath) VALUES ('/Documents/notes.txt')", "read-only");
      assertRefused(c, "UPDATE FileLinks SET Expires = '2027-01-02T03:04:05Z' WHERE Url = '" + NOTES + "'", "read-only");
      assertRefused(c, "DELETE FROM Files WHERE Id = 'id:file-budget'", "read-only");
      assertRefused(c, "EXEC DeleteResource Path = '/Documents/budget.csv'", "read-only");
      assertRefused(c, "EXEC CreateFolder Path = '/R'", "read-only");
    }
    assertTrue(rows("SELECT Name FROM Files").contains("budget.csv"));
  }

  @Test
  public void tempTable() throws SQLException {
    try (Connection c = connect("")) {
      // One INSERT with two VALUES tuples adds two rows, and SELECT * returns them in insertion
      // order.
      assertEquals(2, c.createStatement().executeUpdate("INSERT INTO Paths#TEMP (Path) VALUES ('/A'), ('/B')"));
      java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Paths#TEMP");
      assertTrue(rs.next());
      assertEquals("/A", rs.getString("Path"));
      assertTrue(rs.next());
      // Columns can be read by label or by 1-based index.
      assertEquals("/B", rs.getString(1));
      assertFalse(rs.next());
    }
  }
}
