// TEMPORARY: replaced before merge
package RalriLia;

public class CopyResourceOperation implements Operation {

  @Override
  public String getName() {
    return "CopyResource";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "CopyResource is not built yet.");
  }
}
