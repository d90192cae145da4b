package RalriLia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Exchanges the verifier for tokens at the token endpoint. The Web mode sends the callback URL the
 * verifier was issued for; the App mode sends none.
 */
public class GetOAuthAccessTokenOperation implements Operation {

  @Override
  public String getName() {
    return "GetOAuthAccessToken";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    // Every later parameter is appended with a leading '&', so this first pair must stay without
    // one.
    StringBuilder form = new StringBuilder("grant_type=authorization_code");
    addParameter(form, "code", context.getInput("Verifier"));
    // Only AuthMode WEB, in any case, sends redirect_uri; any other value, or none, leaves it out.
    if (StringUtils.equalsIgnoreCase(context.getInput("AuthMode"), "WEB")) {
      addParameter(form, "redirect_uri", context.getProperty("CallbackUrl"));
    }
    // No earlier refresh token here, so only the response's own refresh_token is pushed.
    requestToken(context, form, null);
  }

  /**
   * Posts the form with the client's id and secret to the token endpoint and pushes the tokens it
   * returns; a response without a refresh token keeps the given one, one without an expiry gives -1.
   */
  protected void requestToken(RequestContext context, StringBuilder form, String refreshToken) throws TaggedException {
    // The client id and secret are appended last, after the caller's parameters; an empty property
    // is left out.
    addParameter(form, "client_id", context.getProperty("OAuthClientId"));
    addParameter(form, "client_secret", context.getProperty("OAuthClientSecret"));
    ApiRequest request = new ApiRequest(context);
    request.request.setContentType("application/x-www-form-urlencoded");
    request.setBody(form.toString(), "https://api.dropboxapi.com/oauth2/token");
    request.send("POST");
    // Only the first record of the response is read.
    Item token = request.getParser().getRecords().get(0);
    context.setOutput("OAuthAccessToken", token.getAttribute("access_token"));
    context.setOutput("OAuthRefreshToken", StringUtils.defaultIfEmpty(token.getAttribute("refresh_token"), refreshToken));
    context.setOutput("ExpiresIn", StringUtils.defaultIfEmpty(token.getAttribute("expires_in"), "-1"));
    context.push();
  }

  /** Appends name=value, the value encoded, when the value is given. */
  static void addParameter(StringBuilder query, String name, String value) {
    // A null or empty value adds nothing, so no bare "name=" pair is ever sent.
    if (!StringUtils.isNullOrEmpty(value)) {
      // "a b&c" is sent as "a+b%26c".
      query.append('&').append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }
  }
}
