/*
 * Runs GetOAuthAuthorizationURL, GetOAuthAccessToken and RefreshOAuthAccessToken with the client
 * settings in APP. It checks the authorization URL they build, the tokens they return and the
 * error a refused refresh gives. Returned access tokens are proven usable by opening a new
 * connection with them and reading Users.
 */
package RalriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.Test;

public class OAuthProceduresTest extends StandInTestBase {

  /**
   * These are the client id, secret and callback for every procedure call here. A procedure
   * parameter can override them, as OAuthClientId does in the URL test.
   */
  private static final String APP = "OAuthClientId=app-key;OAuthClientSecret=app-secret;CallbackURL=https://localhost:8080/cb;";

  /** OAuthAccessToken|OAuthRefreshToken|ExpiresIn of a token procedure. */
  private static String[] token(String sql) throws SQLException {
    // Only the first row is read. Its columns come back joined by a bar and are split into the
    // three values.
    return rows(APP, sql).get(0).split("\\|");
  }

  /** A connection opened with the token reads the Users view. */
  private static void assertReadsUsers(String token) throws SQLException {
    // The base URL carries standin-token as its access token, so replacing that text swaps in the
    // token under test.
    try (Connection c = DriverManager.getConnection(url("").replace("standin-token", token));
        ResultSet rs = c.createStatement().executeQuery("SELECT Id FROM Users")) {
      assertTrue(rs.next());
    }
  }

  @Test
  public void authorizationUrlCarriesClientIdCallbackAndState() throws Exception {
    // The CallbackUrl parameter takes the place of the callback in APP. It is percent-encoded,
    // while the space in the state becomes a plus sign.
    assertEquals("https://www.dropbox.com/oauth2/authorize?response_type=code&client_id=app-key"
        + "&redirect_uri=https%3A%2F%2Fexample.com%2Fdone&state=s+1",
        rows(APP, "EXEC GetOAuthAuthorizationURL CallbackUrl = 'https://example.com/done', State = 's 1'").get(0));
    assertTrue(rows(APP, "EXEC GetOAuthAuthorizationURL OAuthClientId = 'myclient', CallbackUrl = 'x'").get(0).contains("client_id=myclient&"));
  }

  @Test
  public void accessTokenForVerifierOpensAConnection() throws Exception {
    String[] token = token("EXEC GetOAuthAccessToken AuthMode = 'WEB', Verifier = 'code-1'");
    assertTrue(token[1].startsWith("standin-refresh-"));
    assertEquals("14400", token[2]);
    assertReadsUsers(token[0]);
  }

  @Test
  public void refreshTokenGivesANewAccessToken() throws Exception {
    String[] first = token("EXEC GetOAuthAccessToken Verifier = 'code-2'");
    String[] renewed = token("EXEC RefreshOAuthAccessToken OAuthRefreshToken = '" + first[1] + "'");
    // Refreshing gives a new access token but keeps the same refresh token.
    assertNotEquals(first[0], renewed[0]);
    assertEquals(first[1], renewed[1]);
    assertReadsUsers(renewed[0]);
  }

  @Test
  public void refreshTokenTheServiceRefusesGivesItsError() throws Exception {
    try {
      token("EXEC RefreshOAuthAccessToken OAuthRefreshToken = 'revoked'");
      fail();
    } catch (SQLException ex) {
      // Both the service's error code and its description must reach the SQLException message.
      assertTrue(ex.getMessage(), ex.getMessage().contains("invalid_grant: refresh token is invalid or revoked"));
    }
  }
}
