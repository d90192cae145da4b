/*
 * Builds a JSON body from the context inputs to add one member to a shared folder, then posts it
 * to the Dropbox sharing endpoint. Exactly one of Email or DropboxId is required, and it decides
 * the member tag. AccessLevel, CustomMessage and Quiet are optional. A success row is written only
 * when the response status is 200. The class registers itself as a response handler, but its row
 * and record callbacks do nothing.
 */
package RalriLia;

import java.util.ArrayList;

public class AddFolderMember implements ResponseHandler, Operation {

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void execute(RequestContext context) throws TaggedException {

        RequestArgs args = new RequestArgs();
        String email = context.getInput("Email");
        String dropboxId = context.getInput("DropboxId");
        // Quiet is kept as the text "true" or "false" and sent with the BOOLEAN option; a missing
        // or unparsable input falls back to false.
        String quiet = "false";

        if (StringUtils.toBoolean(context.getInput("Quiet"), false)) {
            quiet = "true";
        }

        if (StringUtils.isNullOrEmpty(email) && StringUtils.isNullOrEmpty(dropboxId)) {
            throw ErrorFactory.missingParameter(context, "Email Or DropboxId");
        }

        // The member entry carries a single ".tag", so giving both identifiers would be ambiguous.
        if (!StringUtils.isNullOrEmpty(email) && !StringUtils.isNullOrEmpty(dropboxId)) {
            throw ErrorFactory.invalidParameter(context, "Only one of Email or DropboxId must be provided.");
        }
        
        if(!StringUtils.isNullOrEmpty(context.getInput("CustomMessage"))) {
            args.set("/json/custom_message", context.getInput("CustomMessage"), ArgumentOptions.STRING);
        }
        
        // Only index 0 of members is filled, so each call adds one member; the access level
        // defaults to "viewer" when empty.
        args.set("/json/members[0]/access_level", StringUtils.defaultIfEmpty(context.getInput("AccessLevel"), "viewer"), ArgumentOptions.STRING);

        if (!StringUtils.isNullOrEmpty(email)) {
            args.set("/json/members[0]/member/.tag", "email", ArgumentOptions.STRING);
            args.set("/json/members[0]/member/email", email, ArgumentOptions.STRING);

        }

        if (!StringUtils.isNullOrEmpty(dropboxId)) {
            args.set("/json/members[0]/member/.tag", "dropbox_id", ArgumentOptions.STRING);
            args.set("/json/members[0]/member/dropbox_id", dropboxId, ArgumentOptions.STRING);
        }

        args.set("/json/quiet", quiet, ArgumentOptions.BOOLEAN);

        args.set("/json/shared_folder_id", context.getInput("FolderId"), ArgumentOptions.STRING);
        sendRequest(args.toString(), context);

    }

    @Override
    public void onRows(ArrayList<Item> rows) throws TaggedException {
    }

    @Override
    public void onRecord(RequestContext context) throws TaggedException {
    }

    private void sendRequest(String body, RequestContext context) throws TaggedException {
        String url = "https://api.dropboxapi.com/2/sharing/add_folder_member";

        DropboxApiRequest dropboxApiRequest = new DropboxApiRequest(context);
        dropboxApiRequest.setBody(body, url);
        dropboxApiRequest.handlers.add(this);
        dropboxApiRequest.send("post");
        // Any other status writes no output row here.
        if (dropboxApiRequest.response.getStatusCode() == 200) {
            context.setOutput("success", "true");
            context.writeRow();
        }
    }

}
