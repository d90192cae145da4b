// TEMPORARY: replaced before merge
package RalriLia;

public class RefreshOAuthAccessTokenOperation implements Operation {

  @Override
  public String getName() {
    return "RefreshOAuthAccessToken";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "RefreshOAuthAccessToken is not built yet.");
  }
}
