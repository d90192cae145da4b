// TEMPORARY: replaced before merge
package RalriLia;

public class SetAccessInheritanceOperation implements Operation {

  @Override
  public String getName() {
    return "SetAccessInheritance";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "SetAccessInheritance is not built yet.");
  }
}
