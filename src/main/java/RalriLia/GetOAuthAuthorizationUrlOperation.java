// TEMPORARY: replaced before merge
package RalriLia;

public class GetOAuthAuthorizationUrlOperation implements Operation {

  @Override
  public String getName() {
    return "GetOAuthAuthorizationURL";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "GetOAuthAuthorizationURL is not built yet.");
  }
}
