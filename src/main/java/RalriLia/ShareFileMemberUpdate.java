/*
 * Builds a JSON request that sets one member's access level on a Dropbox shared file and posts it
 * to the update_file_member endpoint. execute checks that exactly one of the Email and DropboxId
 * inputs is set, fills the body and passes it to postUpdate. postUpdate registers this object as a
 * response handler and sends the request. The output success=true is set, and the context
 * completed, only on HTTP status 200.
 */
package RalriLia;

import java.util.ArrayList;

/**
 *  Change membership privileges. Exactly one of email address or dropbox id is required.
 */
public class ShareFileMemberUpdate implements Operation, ResponseHandler {

  @Override
  public String getName() {
    return null;
  }

  @Override
  public void execute(RequestContext ctx) throws TaggedException {
    RequestArgs requestArgs = new RequestArgs();

    String email = ctx.getInput("Email");
    String dropboxId = ctx.getInput("DropboxId");


    if (StringUtils.isNullOrEmpty(email) && StringUtils.isNullOrEmpty(dropboxId)) {
      throw ErrorFactory.missingParameter(ctx, "Email Or DropboxId");
    }

    if (!StringUtils.isNullOrEmpty(email) && !StringUtils.isNullOrEmpty(dropboxId)) {
      throw ErrorFactory.invalidParameter(ctx, "Only one of Email or DropboxId must be provided.");
    }

    // AccessLevel defaults to viewer when it is missing or empty.
    requestArgs.set("/json/access_level", StringUtils.defaultIfEmpty(ctx.getInput("AccessLevel"), "viewer"), ArgumentOptions.STRING);

    // The .tag field names which member field follows; the checks above ensure that only one of
    // these two branches runs.
    if (!StringUtils.isNullOrEmpty(email)) {
      requestArgs.set("/json/member/.tag", "email", ArgumentOptions.STRING);
      requestArgs.set("/json/member/email", email, ArgumentOptions.STRING);
    }

    if (!StringUtils.isNullOrEmpty(dropboxId)) {
      requestArgs.set("/json/member/.tag", "dropbox_id", ArgumentOptions.STRING);
      requestArgs.set("/json/member/dropbox_id", dropboxId, ArgumentOptions.STRING);
    }

    requestArgs.set("/json/file", ctx.getInput("FileId"), ArgumentOptions.STRING);

    this.postUpdate(requestArgs.toString(), ctx);
  }

  private void postUpdate(String requestBody, RequestContext ctx) throws TaggedException {
    DropboxApiRequest request = new DropboxApiRequest(ctx);
    request.setBody(requestBody, "https://api.dropboxapi.com/2/sharing/update_file_member");
    request.setMethod("post");

    request.handlers.add(this);
    request.send(null);

    // Any other status leaves the output unset and does not complete the context here.
    if (request.response.getStatusCode() == 200) {
      ctx.setOutput("success", "true");
      ctx.complete();
    }
  }

  /**
   * These callbacks are empty, so nothing from the response is used beyond its status code.
   */
  @Override
  public void onRecord(RequestContext ctx) throws TaggedException { }

  @Override
  public void onRows(ArrayList<Item> rows) throws TaggedException { }
}
