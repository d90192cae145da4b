package RalriLia;

/**
 * What the member calls of shared folders and files share: the member, named by exactly one of
 * the Email and DropboxId inputs, and the post whose 200 answer writes the Success row.
 */
public class SharingMember {

  /** Sets the member object at the path, as AddFolderMember builds it. */
  public static void set(RequestContext context, RequestArgs args, String path) throws TaggedException {
    String email = context.getInput("Email");
    String dropboxId = context.getInput("DropboxId");
    if (StringUtils.isNullOrEmpty(email) && StringUtils.isNullOrEmpty(dropboxId)) {
      throw ErrorFactory.missingParameter(context, "Email Or DropboxId");
    }
    if (!StringUtils.isNullOrEmpty(email) && !StringUtils.isNullOrEmpty(dropboxId)) {
      throw ErrorFactory.invalidParameter(context, "Only one of Email or DropboxId must be provided.");
    }
    if (!StringUtils.isNullOrEmpty(email)) {
      args.set(path + "/.tag", "email", ArgumentOptions.STRING);
      args.set(path + "/email", email, ArgumentOptions.STRING);
    } else {
      args.set(path + "/.tag", "dropbox_id", ArgumentOptions.STRING);
      args.set(path + "/dropbox_id", dropboxId, ArgumentOptions.STRING);
    }
  }

  /** Posts the body; a 200 answer writes Success as true. */
  public static void post(RequestContext context, String url, RequestArgs args) throws TaggedException {
    DropboxApiRequest request = new DropboxApiRequest(context);
    request.setBody(args.toString(), url);
    request.send("post");
    if (request.response.getStatusCode() == 200) {
      context.setOutput("success", "true");
      context.writeRow();
    }
  }
}
