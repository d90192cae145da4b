// TEMPORARY: replaced before merge
package RalriLia;

public class RenameResourceOperation implements Operation {

  @Override
  public String getName() {
    return "RenameResource";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "RenameResource is not built yet.");
  }
}
