// TEMPORARY: replaced before merge
package RalriLia;

public class DeleteResourceOperation implements Operation {

  @Override
  public String getName() {
    return "DeleteResource";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "DeleteResource is not built yet.");
  }
}
