/*
 * Connects through DriverManager to test the HTTP side of opening a connection. A refused or empty
 * access token, proxy authentication and an unreachable proxy each end in a DriverException. Each
 * test checks that the message carries the service's error text or the HTTP status it answered
 * with.
 */
package RalriLia;

import dropboxcore.DriverException;
import org.junit.Test;
import standin.DropboxStandIn;

import java.net.ServerSocket;
import java.sql.DriverManager;

import static org.junit.Assert.*;

public class HttpTest extends StandInTestBase {

  @Test
  public void refusedOrMissingTokenFailsWithTheServicesError() throws Exception {
    // Only ConnectOnOpen asks the service at connect time.
    DriverManager.getConnection(url("OAuthAccessToken=wrong;")).close();
    DriverException refused = assertThrows(DriverException.class,
        () -> DriverManager.getConnection(url("ConnectOnOpen=True;OAuthAccessToken=wrong;")));
    assertTrue(refused.getMessage(), refused.getMessage().contains("invalid_access_token"));
    // With an empty OAuthAccessToken, the message is checked only for the 401 status.
    DriverException missing = assertThrows(DriverException.class,
        () -> DriverManager.getConnection(url("ConnectOnOpen=True;OAuthAccessToken=;")));
    assertTrue(missing.getMessage(), missing.getMessage().contains("401"));
  }

  @Test
  public void proxyCredentialsReachTheTunnel() throws Exception {
    // Port 0 lets the server pick a free port, which the URL reads back through getPort. The third
    // argument matches the ProxyUser and ProxyPassword of the first, successful connect.
    DropboxStandIn proxy = DropboxStandIn.start(0, null, "user:pass");
    try {
      String url = "jdbc:dropbox:InitiateOAuth=OFF;OAuthAccessToken=standin-token;ConnectOnOpen=True;SSLServerCert=*;ProxyServer=localhost;ProxyPort=" + proxy.getPort() + ";ProxyUser=user;";
      DriverManager.getConnection(url + "ProxyPassword=pass;").close();
      // A wrong ProxyPassword must fail with the 407 status that the proxy answers.
      DriverException ex = assertThrows(DriverException.class, () -> DriverManager.getConnection(url + "ProxyPassword=wrong;"));
      assertTrue(ex.getMessage(), ex.getMessage().contains("407"));
    } finally {
      proxy.stop();
    }
  }

  @Test
  public void unreachableProxyFailsClearlyWithinTheTimeout() throws Exception {
    int closedPort;
    // Binding a socket and closing it at once gives a local port that nothing listens on, so the
    // connection to the proxy is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    // Timing starts before getConnection, so the bound below covers the whole connect attempt,
    // Timeout=5 included.
    long start = System.currentTimeMillis();
    DriverException ex = assertThrows(DriverException.class, () -> DriverManager.getConnection(
        "jdbc:dropbox:InitiateOAuth=OFF;OAuthAccessToken=t;ConnectOnOpen=True;ProxyServer=localhost;ProxyPort=" + closedPort + ";Timeout=5;"));
    assertTrue(ex.getMessage(), ex.getMessage().contains("users/get_current_account failed"));
    assertTrue(System.currentTimeMillis() - start < 5000);
  }
}
