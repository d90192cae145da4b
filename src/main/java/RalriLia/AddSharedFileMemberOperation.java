package RalriLia;

/**
 * Adds a member to a file. The service answers each member with a result: Success is true only
 * when the member's result is success.
 */
public class AddSharedFileMemberOperation implements Operation {

  @Override
  public String getName() {
    return "AddSharedFileMember";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    RequestArgs args = new RequestArgs();
    args.set("/json/file", context.getInput("FileId"), ArgumentOptions.STRING);
    // The single member goes at index 0 of the members array, so the answer's first record is its
    // result.
    SharingMember.set(context, args, "/json/members[0]");
    args.set("/json/custom_message", context.getInput("CustomMessage"), ArgumentOptions.STRING);
    args.set("/json/quiet", context.getInput("Quiet"), ArgumentOptions.BOOLEAN);
    // A missing or empty AccessLevel is sent as viewer.
    args.set("/json/access_level", StringUtils.defaultIfEmpty(context.getInput("AccessLevel"), "viewer"), ArgumentOptions.STRING);
    args.set("/json/add_message_as_comment", context.getInput("AddMessageAsComment"), ArgumentOptions.BOOLEAN);
    DropboxApiRequest request = new DropboxApiRequest(context);
    request.setBody(args.toString(), "https://api.dropboxapi.com/2/sharing/add_file_member");
    request.send("post");
    // A member the service cannot add comes back in the 200 answer with a member_error result.
    context.setOutput("success", StringUtils.toText("success".equals(request.getParser().getRecords().get(0).getAttribute("result_.tag"))));
    context.writeRow();
  }
}
