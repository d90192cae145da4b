package RalriLia;

/**
 * Builds the service's authorize URL with the client id, the callback URL and the state; no request
 * is sent. The client id and the callback URL come from the connection when no input gives them.
 */
public class GetOAuthAuthorizationUrlOperation implements Operation {

  @Override
  public String getName() {
    return "GetOAuthAuthorizationURL";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    // The query already begins here, so the parameters addParameter joins with '&' follow it
    // correctly.
    StringBuilder url = new StringBuilder("https://www.dropbox.com/oauth2/authorize?response_type=code");
    GetOAuthAccessTokenOperation.addParameter(url, "client_id", context.getProperty("OAuthClientId"));
    GetOAuthAccessTokenOperation.addParameter(url, "redirect_uri", context.getProperty("CallbackUrl"));
    // Without a State input the state parameter is left out of the URL.
    GetOAuthAccessTokenOperation.addParameter(url, "state", context.getInput("State"));
    context.setOutput("URL", url.toString());
    context.push();
  }
}
