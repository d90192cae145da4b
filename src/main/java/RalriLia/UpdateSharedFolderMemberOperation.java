// TEMPORARY: replaced before merge
package RalriLia;

public class UpdateSharedFolderMemberOperation implements Operation {

  @Override
  public String getName() {
    return "UpdateSharedFolderMember";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "UpdateSharedFolderMember is not built yet.");
  }
}
