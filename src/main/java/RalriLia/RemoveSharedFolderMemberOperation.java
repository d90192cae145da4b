// TEMPORARY: replaced before merge
package RalriLia;

public class RemoveSharedFolderMemberOperation implements Operation {

  @Override
  public String getName() {
    return "RemoveSharedFolderMember";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "RemoveSharedFolderMember is not built yet.");
  }
}
