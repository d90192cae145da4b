// TEMPORARY: replaced before merge
package RalriLia;

public class MoveResourceOperation implements Operation {

  @Override
  public String getName() {
    return "MoveResource";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "MoveResource is not built yet.");
  }
}
