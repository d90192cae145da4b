/*
 * Checks what the driver reports about its schema. This covers DatabaseMetaData tables, columns,
 * keys, indexes and procedures, the sys_ tables, and the Tables and Views connection properties.
 * It also covers clearing the metadata cache and the refusal of the licence procedures. Each test
 * opens its own connection with connect and compares result columns collected into lists of
 * strings by column.
 */
package RalriLia;

import dropboxcore.DriverException;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * DatabaseMetaData and the system tables, read through the catalog reader.
 */
public class MetadataTest extends StandInTestBase {

  /** One column of a result, as text. */
  private static List<String> column(ResultSet rs, String name) throws SQLException {
    List<String> values = new ArrayList<String>();
    // The try-with-resources closes rs after reading, so each call uses up the result set it is
    // given and callers pass a fresh one.
    try (ResultSet r = rs) {
      while (r.next()) {
        values.add(r.getString(name));
      }
    }
    return values;
  }

  @Test
  public void tablesColumnsKeysAndIndexes() throws SQLException {
    try (Connection c = connect("")) {
      DatabaseMetaData md = c.getMetaData();
      // The % pattern with a null types array asks for every table and view, and the schema
      // reports 15 of them.
      List<String> tables = column(md.getTables(null, null, "%", null), "TABLE_NAME");
      assertEquals(15, tables.size());
      assertTrue(tables.contains("Files") && tables.contains("Users"));
      ResultSet columns = md.getColumns(null, null, "Files", null);
      List<String> typed = new ArrayList<String>();
      while (columns.next()) {
        // Each entry joins the column name and its java.sql.Types code, so one list checks both
        // the name and the type.
        typed.add(columns.getString("COLUMN_NAME") + ":" + columns.getInt("DATA_TYPE"));
      }
      assertEquals(15, typed.size());
      assertTrue(typed.contains("Id:" + Types.VARCHAR) && typed.contains("Size:" + Types.BIGINT) && typed.contains("ClientModified:" + Types.TIMESTAMP));
      assertEquals(List.of("Id"), column(md.getPrimaryKeys(null, null, "Files"), "COLUMN_NAME"));
      // With unique set to false, getIndexInfo reports Id as the only index column of Files, the
      // same as its primary key.
      assertEquals(List.of("Id"), column(md.getIndexInfo(null, null, "Files", false, false), "COLUMN_NAME"));
    }
  }

  @Test
  public void proceduresAndTheirParameters() throws SQLException {
    try (Connection c = connect("")) {
      DatabaseMetaData md = c.getMetaData();
      List<String> procedures = column(md.getProcedures(null, null, null), "PROCEDURE_NAME");
      assertTrue(procedures.contains("CopyResource"));
      // Procedures whose names start with SYS_ are left out of getProcedures, although EXEC still
      // runs them further down.
      assertFalse(procedures.stream().anyMatch(p -> p.toUpperCase().startsWith("SYS_")));
      ResultSet rs = md.getProcedureColumns(null, null, "CopyResource", null);
      List<String> parameters = new ArrayList<String>();
      while (rs.next()) {
        // COLUMN_TYPE tells input parameters from the result column. ORDINAL_POSITION restarts at
        // 1 for the result column Success.
        parameters.add(rs.getString("COLUMN_NAME") + ":" + rs.getInt("COLUMN_TYPE") + ":" + rs.getInt("ORDINAL_POSITION"));
      }
      int in = DatabaseMetaData.procedureColumnIn;
      assertEquals(List.of("From_Path:" + in + ":1", "To_Path:" + in + ":2", "Autorename:" + in + ":3", "Allow_Ownership_Transfer:" + in + ":4",
          "ObjectPathsAggregate:" + in + ":5", "Success:" + DatabaseMetaData.procedureColumnResult + ":1"), parameters);
    }
  }

  @Test
  public void systemTables() throws SQLException {
    try (Connection c = connect("")) {
      assertTrue(column(c.createStatement().executeQuery("SELECT * FROM sys_connection_props"), "Name").contains("Tables"));
      ResultSet rs = c.createStatement().executeQuery("SELECT * FROM sys_indexes WHERE TableName = 'Files'");
      assertEquals(List.of("Id"), column(rs, "ColumnName"));
      // An unknown sys_ table fails with its own name in the message.
      DriverException ex = assertThrows(DriverException.class, () -> c.createStatement().executeQuery("SELECT * FROM sys_nothing"));
      assertTrue(ex.getMessage(), ex.getMessage().contains("sys_nothing"));
    }
  }

  @Test
  public void tablesAndViewsPropertiesRestrictWhatIsReported() throws SQLException {
    // Tables and Views take comma lists and allow spaces around names. Only the listed names are
    // reported, views included.
    try (Connection c = connect("Tables=Files, FolderLinks,Folders;Views=Users")) {
      DatabaseMetaData md = c.getMetaData();
      assertEquals(List.of("Files", "FolderLinks", "Folders", "Users"), column(md.getTables(null, null, null, null), "TABLE_NAME"));
      // Catalog Dropbox and the schema pattern Drop% both match. In Fold_r% the underscore matches
      // one character, so Folders and FolderLinks qualify. The TABLE type filter then drops the
      // Users view.
      assertEquals(List.of("FolderLinks", "Folders"), column(md.getTables("Dropbox", "Drop%", "Fold_r%", new String[] {"TABLE"}), "TABLE_NAME"));
      assertEquals(List.of("Users"), column(md.getTables(null, null, null, new String[] {"VIEW"}), "TABLE_NAME"));
      // Any other catalog name yields no rows.
      assertEquals(List.of(), column(md.getTables("Other", null, null, null), "TABLE_NAME"));
    }
  }

  @Test
  public void scopesOfTheSystemTables() throws SQLException {
    try (Connection c = connect("")) {
      // sys_sqlinfo returns SQL_KEYWORDS as one comma-joined value.
      assertEquals(List.of("EXEC,EXECUTE,LIMIT,OFFSET,TOP"), column(c.createStatement().executeQuery("SELECT Value FROM sys_sqlinfo WHERE Name = 'SQL_KEYWORDS'"), "Value"));
      assertEquals(List.of("Dropbox"), column(c.createStatement().executeQuery("SELECT * FROM sys_information"), "Product"));
      // ORDER BY Name fixes the row order, so the list compares exactly.
      assertEquals(List.of("AllowEvaluateCriteria|true", "ExpandAsteriskColumn|false", "SupportNoTableQuery|false"), rows("SELECT Name, Value FROM sys_options ORDER BY Name"));
    }
  }

  @Test
  public void clearingTheCacheReadsTheCatalogAnew() throws SQLException {
    try (Connection c = connect("")) {
      // unwrap reaches the driver's own connection so that its MetadataCache can be inspected
      // directly.
      MetadataCache cache = c.unwrap(cdata.jdbc.dropbox.DropboxConnection.class).getInitializer().getMetadataCache();
      List<String> before = column(c.getMetaData().getTables(null, null, "%", null), "TABLE_NAME");
      // Clearing with CacheType and Name drops only the Files entry from the Tables list, and
      // Folders stays cached.
      c.createStatement().execute("EXEC SYS_CLEARMETADATACACHE CacheType = 'TableColumns', Name = 'Files'");
      assertNull(cache.getList("Tables").get("Files"));
      assertNotNull(cache.getList("Tables").get("Folders"));
      // Without parameters the whole Tables list is dropped. The next getTables must rebuild it
      // with the same names.
      c.createStatement().execute("EXEC SYS_CLEARMETADATACACHE");
      assertNull(cache.getList("Tables"));
      assertEquals(before, column(c.getMetaData().getTables(null, null, "%", null), "TABLE_NAME"));
      assertNotNull(cache.getList("Tables").get("Files"));
    }
  }

  @Test
  public void licenceProceduresRefuse() throws Exception {
    // nanoTime makes the file name unlikely to exist already, so file.exists at the end shows
    // whether a refused procedure still wrote it.
    java.io.File file = new java.io.File(System.getProperty("java.io.tmpdir"), "dropbox-licence-" + System.nanoTime());
    try (Connection c = connect("")) {
      for (String sql : new String[] {"EXEC SYS_ACTIVATELICENSE ProductKey = 'x', FileLocation = '" + file + "'",
          "EXEC SYS_INSTALLTRIALLICENSE Name = 'x', Email = 'a@b.c', FileLocation = '" + file + "'"}) {
        try {
          c.createStatement().execute(sql);
          // Reaching fail means the procedure ran instead of refusing.
          fail(sql);
        } catch (SQLException ex) {
          assertTrue(ex.getMessage(), ex.getMessage().contains("refused"));
        }
      }
    }
    assertFalse(file.exists());
  }
}
