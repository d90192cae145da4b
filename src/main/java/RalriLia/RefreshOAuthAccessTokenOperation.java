package RalriLia;

/** Gets a new access token for the refresh token at the token endpoint. */
public class RefreshOAuthAccessTokenOperation extends GetOAuthAccessTokenOperation {

  @Override
  public String getName() {
    return "RefreshOAuthAccessToken";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    String refreshToken = context.getInput("OAuthRefreshToken");
    // The form begins with grant_type=refresh_token, and the refresh token is added to it.
    StringBuilder form = new StringBuilder("grant_type=refresh_token");
    addParameter(form, "refresh_token", refreshToken);
    requestToken(context, form, refreshToken);
  }
}
