/*
 * Runs SELECTs through JDBC and checks both the results and where the work is done. Covered are
 * the column types and full listing of Files, and filtering, ordering, limits and counts done by
 * the driver. Also covered are a key filter passed on to the service, the single-row Users view
 * and the messages of bad statements.
 */
package RalriLia;

import dropboxcore.DriverException;
import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class SelectTest extends StandInTestBase {

  @Test
  public void filesComeOverSeveralPagesWithTypedColumns() throws Exception {
    try (Connection c = connect(""); Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM Files")) {
      ResultSetMetaData md = rs.getMetaData();
      // SELECT * lists all 15 columns of Files, with Id first.
      assertEquals(15, md.getColumnCount());
      assertEquals("Id", md.getColumnName(1));
      assertEquals(Types.TIMESTAMP, md.getColumnType(rs.findColumn("ClientModified")));
      assertEquals(Types.BIGINT, md.getColumnType(rs.findColumn("Size")));
      assertEquals(Types.BOOLEAN, md.getColumnType(rs.findColumn("HasExplicitSharedMembers")));
      List<String> names = new ArrayList<String>();
      while (rs.next()) {
        names.add(rs.getString("Name"));
        // The readme row is checked field by field, including a null text column that must also
        // set wasNull.
        if (rs.getString("Id").equals("id:file-readme")) {
          assertEquals(33L, rs.getLong("Size"));
          assertEquals(Timestamp.from(java.time.Instant.parse("2024-03-01T08:00:00Z")), rs.getTimestamp("ClientModified"));
          assertFalse(rs.getBoolean("HasExplicitSharedMembers"));
          assertNull(rs.getString("SymlinkInfoTarget"));
          assertTrue(rs.wasNull());
        }
      }
      // All five files must arrive, so the whole listing has to be read, across every page.
      assertEquals(5, names.size());
      assertTrue(names.containsAll(List.of("readme.txt", "notes.txt", "budget.csv", "sunrise.jpg", "plan.md")));
    }
  }

  @Test
  public void theEngineFiltersOrdersAndLimitsWhatTheServiceDoesNot() throws Exception {
    try (Connection c = connect(""); Statement st = c.createStatement()) {
      // execute returns true for a query, and getUpdateCount is then -1.
      assertTrue(st.execute("SELECT Name, Size AS Bytes FROM Files WHERE Size > 20 ORDER BY Name DESC LIMIT 2"));
      assertEquals(-1, st.getUpdateCount());
      ResultSet rs = st.getResultSet();
      assertEquals("Bytes", rs.getMetaData().getColumnLabel(2));
      assertTrue(rs.isBeforeFirst());
      // Of the files larger than 20, sorted by name in descending order, only two come back:
      // readme.txt, then plan.md with size 27.
      assertTrue(rs.next());
      assertEquals("readme.txt", rs.getString(1));
      assertTrue(rs.next());
      assertEquals("plan.md", rs.getString(1));
      assertEquals(27, rs.getInt("Bytes"));
      assertFalse(rs.next());
      // The two .txt files plus plan.md match, so COUNT(*) is 3.
      ResultSet count = st.executeQuery("SELECT COUNT(*) FROM Files WHERE Name LIKE '%.txt' OR Name IN ('plan.md')");
      assertTrue(count.next());
      assertEquals(3, count.getInt(1));
      // An empty result is never before the first row, so a false isBeforeFirst means no row
      // matched.
      assertFalse(st.executeQuery("SELECT Name FROM Files WHERE Size > 1000000").isBeforeFirst());
    }
  }

  @Test
  public void keyCriterionIsSentToTheService() throws Exception {
    // Id is the key of Folders, so this criterion is passed on with the request rather than
    // applied to a listing.
    try (Connection c = connect(""); PreparedStatement ps = c.prepareStatement("SELECT Name FROM Folders WHERE Id = ?")) {
      ps.setString(1, "id:folder-photos");
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals("Photos", rs.getString(1));
      assertFalse(rs.next());
      // A listing filtered here would come back empty; the service answers an unknown id with an error.
      ps.setString(1, "id:no-such-folder");
      // The method reference reruns the same prepared statement with the new parameter value.
      DriverException ex = assertThrows(DriverException.class, ps::executeQuery);
      assertTrue(ex.getMessage(), ex.getMessage().contains("not found"));
    }
  }

  @Test
  public void usersReturnsTheCurrentAccount() throws Exception {
    try (Connection c = connect(""); ResultSet rs = c.createStatement().executeQuery("SELECT Id, Email, IsEmailVerified FROM Users")) {
      assertTrue(rs.next());
      assertEquals("dbid:AADada0000000000000000000000000000001", rs.getString("Id"));
      assertEquals("ada@example.com", rs.getString("Email"));
      // IsEmailVerified is read by position, as column 3 of the select list.
      assertTrue(rs.getBoolean(3));
      // Users holds exactly one row.
      assertFalse(rs.next());
    }
  }

  @Test
  public void errorsSayWhatIsWrong() throws Exception {
    try (Connection c = connect(""); Statement st = c.createStatement()) {
      // Each message must name the offending word, table, column or unbound parameter.
      DriverException syntax = assertThrows(DriverException.class, () -> st.executeQuery("SELECT * FORM Files"));
      assertTrue(syntax.getMessage(), syntax.getMessage().contains("FORM"));
      DriverException table = assertThrows(DriverException.class, () -> st.executeQuery("SELECT * FROM NoSuchTable"));
      assertTrue(table.getMessage(), table.getMessage().contains("NoSuchTable"));
      DriverException column = assertThrows(DriverException.class, () -> st.executeQuery("SELECT Bogus FROM Files"));
      assertTrue(column.getMessage(), column.getMessage().contains("Bogus"));
      // The ? is never set, so execution fails on parameter 1.
      DriverException parameter = assertThrows(DriverException.class, () -> c.prepareStatement("SELECT * FROM Files WHERE Name = ?").executeQuery());
      assertTrue(parameter.getMessage(), parameter.getMessage().contains("parameter 1"));
    }
  }
}
