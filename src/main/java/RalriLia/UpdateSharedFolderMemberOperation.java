/*
 * Changes the access level of a shared-folder member. It fills a RequestArgs with the member,
 * through SharingMember at /json/member, and with the AccessLevel and FolderId inputs as strings,
 * then has SharingMember post it to sharing/update_folder_member.
 */
package RalriLia;

/**
 * Changes the access level of a member of a shared folder.
 */
public class UpdateSharedFolderMemberOperation implements Operation {

  @Override
  public String getName() {
    return "UpdateSharedFolderMember";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    RequestArgs args = new RequestArgs();
    SharingMember.set(context, args, "/json/member");
    args.set("/json/access_level", context.getInput("AccessLevel"), ArgumentOptions.STRING);
    args.set("/json/shared_folder_id", context.getInput("FolderId"), ArgumentOptions.STRING);
    SharingMember.post(context, "https://api.dropboxapi.com/2/sharing/update_folder_member", args);
  }
}
