// TEMPORARY: replaced before merge
package RalriLia;

public class DeletePermanentlyOperation implements Operation {

  @Override
  public String getName() {
    return "DeletePermanently";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "DeletePermanently is not built yet.");
  }
}
