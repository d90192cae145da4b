package RalriLia;

/**
 * Removes a member from a shared folder; with LeaveACopy the member keeps a copy of it.
 */
public class RemoveSharedFolderMemberOperation implements Operation {

  @Override
  public String getName() {
    return "RemoveSharedFolderMember";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    RequestArgs args = new RequestArgs();
    // SharingMember fills /json/member with the member to remove.
    SharingMember.set(context, args, "/json/member");
    // A missing LeaveACopy is sent as JSON null.
    args.set("/json/leave_a_copy", context.getInput("LeaveACopy"), ArgumentOptions.BOOLEAN);
    args.set("/json/shared_folder_id", context.getInput("FolderId"), ArgumentOptions.STRING);
    SharingMember.post(context, "https://api.dropboxapi.com/2/sharing/remove_folder_member", args);
  }
}
