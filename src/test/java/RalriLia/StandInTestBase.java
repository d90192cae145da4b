package RalriLia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import standin.DropboxStandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Starts the stand-in for the Dropbox service, with the seed shipped beside it, for a test class.
 */
public abstract class StandInTestBase {

  /**
   * Started once per test class, so whatever one test writes is seen by the later tests of that
   * class.
   */
  protected static DropboxStandIn standIn;

  @BeforeClass
  public static void startStandIn() throws Exception {
    // The seed path is relative, so the tests must run from the project directory.
    standIn = DropboxStandIn.start(0, new String(Files.readAllBytes(Paths.get("stubs/dropbox-api/seed.json")), StandardCharsets.UTF_8));
  }

  @AfterClass
  public static void stopStandIn() {
    standIn.stop();
  }

  /** A URL that reaches the stand-in with the seed's token, followed by more properties. */
  protected static String url(String more) {
    // more goes last, after "Timeout=20;", so it needs no leading separator.
    return "jdbc:dropbox:InitiateOAuth=OFF;OAuthAccessToken=standin-token;ProxyServer=localhost;ProxyPort="
        + standIn.getPort() + ";SSLServerCert=*;Timeout=20;" + more;
  }

  protected static Connection connect(String more) throws SQLException {
    return DriverManager.getConnection(url(more));
  }

  /** The rows of a query, each as its columns' text joined by "|". */
  protected static List<String> rows(String more, String sql) throws SQLException {
    List<String> rows = new ArrayList<String>();
    try (Connection c = connect(more); ResultSet rs = c.createStatement().executeQuery(sql)) {
      while (rs.next()) {
        StringBuilder row = new StringBuilder();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
          // A SQL NULL is appended as "null", giving rows such as "complete|null".
          row.append(i > 1 ? "|" : "").append(rs.getString(i));
        }
        rows.add(row.toString());
      }
    }
    return rows;
  }

  protected static List<String> rows(String sql) throws SQLException {
    return rows("", sql);
  }

  /** Runs the statement and expects it to fail with an error that says the message. */
  protected static void assertRefused(Connection c, String sql, String message) {
    try {
      c.createStatement().execute(sql);
      // fail throws an AssertionError, not an SQLException, so the catch below cannot swallow it.
      org.junit.Assert.fail(sql);
    } catch (SQLException ex) {
      org.junit.Assert.assertTrue(ex.getMessage(), ex.getMessage().contains(message));
    }
  }
}
