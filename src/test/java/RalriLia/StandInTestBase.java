package RalriLia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import standin.DropboxStandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Starts the stand-in for the Dropbox service, with the seed shipped beside it, for a test class.
 */
public abstract class StandInTestBase {

  protected static DropboxStandIn standIn;

  @BeforeClass
  public static void startStandIn() throws Exception {
    standIn = DropboxStandIn.start(0, new String(Files.readAllBytes(Paths.get("stubs/dropbox-api/seed.json")), StandardCharsets.UTF_8));
  }

  @AfterClass
  public static void stopStandIn() {
    standIn.stop();
  }

  /** A URL that reaches the stand-in with the seed's token, followed by more properties. */
  protected static String url(String more) {
    return "jdbc:dropbox:InitiateOAuth=OFF;OAuthAccessToken=standin-token;ProxyServer=localhost;ProxyPort="
        + standIn.getPort() + ";SSLServerCert=*;Timeout=20;" + more;
  }

  protected static Connection connect(String more) throws SQLException {
    return DriverManager.getConnection(url(more));
  }
}
