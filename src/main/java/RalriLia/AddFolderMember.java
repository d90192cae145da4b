package RalriLia;

import java.util.ArrayList;

public class AddFolderMember implements FileOperationHandler, Operation {

    @Override
    public String getName() {
        return null;
    }

    /**
     * Builds the JSON body for adding one member to a shared folder and posts it.
     */
    @Override
    public void execute(RequestContext context) throws TaggedException {

        RequestArgs request = new RequestArgs();
        String email = context.getInput("Email");
        String dropboxId = context.getInput("DropboxId");
        String quiet = "false";

        if (StringUtils.toBoolean(context.getInput("Quiet"), false)) {
            quiet = "true";
        }

        // Exactly one of Email and DropboxId is required: neither throws a missing-parameter
        // error, both throw an invalid-parameter error.
        if (StringUtils.isEmpty(email) && StringUtils.isEmpty(dropboxId)) {
            throw ErrorFactory.missingParameter(context, "Email Or DropboxId");
        }

        if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(dropboxId)) {
            throw ErrorFactory.invalidParameter(context, "Only one of Email or DropboxId must be provided.");
        }
        
        if(!StringUtils.isEmpty(context.getInput("CustomMessage"))) {
            request.set("/json/custom_message", context.getInput("CustomMessage"), JsonValueType.STRING);
        }
        
        // The access level defaults to "viewer" when empty.
        request.set("/json/members[0]/access_level", StringUtils.defaultIfEmpty(context.getInput("AccessLevel"), "viewer"), JsonValueType.STRING);

        if (!StringUtils.isEmpty(email)) {
            request.set("/json/members[0]/member/.tag", "email", JsonValueType.STRING);
            request.set("/json/members[0]/member/email", email, JsonValueType.STRING);

        }

        if (!StringUtils.isEmpty(dropboxId)) {
            request.set("/json/members[0]/member/.tag", "dropbox_id", JsonValueType.STRING);
            request.set("/json/members[0]/member/dropbox_id", dropboxId, JsonValueType.STRING);
        }

        // quiet is always "true" or "false", so the BOOLEAN value is valid.
        request.set("/json/quiet", quiet, JsonValueType.BOOLEAN);

        request.set("/json/shared_folder_id", context.getInput("FolderId"), JsonValueType.STRING);
        sendRequest(request.toString(), context);

    }

    @Override
    public void onRows(ArrayList<Item> rows) throws TaggedException {
    }

    @Override
    public void cleanup(RequestContext context) throws TaggedException {
    }

    private void sendRequest(String dataWriter, RequestContext context) throws TaggedException {
        String url = "https://api.dropboxapi.com/2/sharing/add_folder_member";

        DropboxApiRequest dropboxApiRequest = new DropboxApiRequest(context);
        dropboxApiRequest.prepare(dataWriter, url);
        dropboxApiRequest.execute("post");
        dropboxApiRequest.reader.read(this);
        // The success row is written only for status 200; any other status writes no row here.
        if (dropboxApiRequest.response.getStatusCode() == 200) {
            context.setOutput("success", "true");
            context.writeRow();
        }
    }

}
