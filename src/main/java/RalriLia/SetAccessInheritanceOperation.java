package RalriLia;

/**
 * Sets whether a shared folder inherits the members of its parent (inherit or no_inherit).
 */
public class SetAccessInheritanceOperation implements Operation {

  @Override
  public String getName() {
    return "SetAccessInheritance";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    RequestArgs args = new RequestArgs();
    args.set("/json/access_inheritance", context.getInput("AccessInheritance"), ArgumentOptions.STRING);
    args.set("/json/shared_folder_id", context.getInput("FolderId"), ArgumentOptions.STRING);
    SharingMember.post(context, "https://api.dropboxapi.com/2/sharing/set_access_inheritance", args);
  }
}
