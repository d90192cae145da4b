// TEMPORARY: replaced before merge
package RalriLia;

public class GetOAuthAccessTokenOperation implements Operation {

  @Override
  public String getName() {
    return "GetOAuthAccessToken";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "GetOAuthAccessToken is not built yet.");
  }
}
