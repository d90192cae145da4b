// TEMPORARY: replaced before merge
package RalriLia;

public class GetSpaceUsageOperation implements Operation {

  @Override
  public String getName() {
    return "GetSpaceUsage";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "GetSpaceUsage is not built yet.");
  }
}
