/*
 * Keeps the four OAuth properties in one array, lets the client read and set them through config,
 * and refreshes the access token at the token endpoint. renew posts a refresh_token grant with the
 * stored refresh token, client id and secret, then stores the returned access token, any new
 * refresh token and the expiry time that isExpired checks. The constructor keeps none of its
 * arguments, and setEndpoints keeps only the token and server URLs.
 */
package RalriLia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

/**
 * Signs a REST client in with OAuth: the endpoints, the client's id and secret, and the tokens with
 * the time the access token expires.
 */
public class OAuthClient {

  /** Option bits of the sign-in, as the client sets them. */
  public static class Settings {
    private int options;

    public void setOption(int option) {
      // Bits are only added here; none is cleared.
      options |= option;
    }
  }

  private static final String[] PROPERTIES = {"OAuthAccessToken", "OAuthRefreshToken", "OAuthClientId", "OAuthClientSecret"};

  private final Settings settings = new Settings();
  /**
   * Same order as PROPERTIES: 0 access token, 1 refresh token, 2 client id, 3 client secret.
   */
  private final String[] values = {"", "", "", ""};
  private String tokenUrl = "";
  private String serverUrl = "";
  /**
   * Epoch milliseconds; 0 means no known expiry, so then only an empty access token counts as
   * expired.
   */
  private long expiresAt;

  public OAuthClient(Object server, Object log, RestClientBase client) {
  }

  public void setEndpoints(String authorizeUrl, String tokenUrl, String serverUrl) {
    this.tokenUrl = tokenUrl;
    this.serverUrl = serverUrl;
  }

  public Settings getSettings() {
    return settings;
  }

  public boolean handles(PropertyDesc desc) {
    return indexOf(desc) >= 0;
  }

  /** Gets or sets one of the OAuth properties; other properties read as empty. */
  public String config(PropertyDesc desc) {
    int i = indexOf(desc);
    if (i >= 0 && desc.isGet()) {
      return values[i];
    }
    // A set stores the new value and, like any unknown property, returns an empty string.
    if (i >= 0) {
      values[i] = desc.getValue();
    }
    return "";
  }

  public boolean isEnabled() {
    return !values[0].isEmpty() || !values[1].isEmpty();
  }

  public boolean isExpired() {
    return values[0].isEmpty() || (expiresAt > 0 && System.currentTimeMillis() >= expiresAt);
  }

  /** Gets a new access token for the refresh token at the token endpoint. */
  public void renew(boolean force) {
    if (!force && !isExpired()) {
      return;
    }
    String body = "grant_type=refresh_token&refresh_token=" + encode(values[1]) + "&client_id=" + encode(values[2]) + "&client_secret=" + encode(values[3]);
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(tokenUrl).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
      int status = connection.getResponseCode();
      // Error responses are read from the error stream, which may be null and then gives an empty
      // text.
      try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (status >= 400) {
          throw new QueryException(603, "The access token could not be renewed: " + text);
        }
        JSONObject token = new JSONObject(text);
        values[0] = token.getString("access_token");
        // A response without a refresh token keeps the old one.
        values[1] = token.optString("refresh_token", values[1]);
        long expiresIn = token.optLong("expires_in", 0);
        // expires_in is in seconds: 3600 gives now plus 3,600,000 ms; a missing or zero value
        // leaves no expiry.
        expiresAt = expiresIn > 0 ? System.currentTimeMillis() + expiresIn * 1000 : 0;
      }
    } catch (IOException ex) {
      throw new QueryException(ex, 603, QueryException.messageOf(ex));
    }
  }

  public String getServerUrl() {
    return serverUrl;
  }

  private static int indexOf(PropertyDesc desc) {
    for (int i = 0; i < PROPERTIES.length; i++) {
      if (desc.is(PROPERTIES[i])) {
        return i;
      }
    }
    return -1;
  }

  private static String encode(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
