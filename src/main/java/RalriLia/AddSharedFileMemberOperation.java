// TEMPORARY: replaced before merge
package RalriLia;

public class AddSharedFileMemberOperation implements Operation {

  @Override
  public String getName() {
    return "AddSharedFileMember";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "AddSharedFileMember is not built yet.");
  }
}
