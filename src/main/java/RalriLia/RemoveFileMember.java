package RalriLia;

import java.util.ArrayList;

/**
 * Removes a member, identified by email or Dropbox id, from a shared file.
 */
public class RemoveFileMember
    implements ResponseHandler, ApiOperation
{

    public RemoveFileMember()
    {
    }

    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public void execute(OperationContext context)
        throws ApiException
    {
        RequestArgs requestargs = new RequestArgs();
        String email = context.getInput("Email");
        String dropboxId = context.getInput("DropboxId");
        // Exactly one of Email or DropboxId is required; the member tag follows whichever was
        // given.
        if(TextHelper.isNullOrEmpty(email) && TextHelper.isNullOrEmpty(dropboxId))
            throw InputErrors.missing(context, "Email Or DropboxId");
        if(!TextHelper.isNullOrEmpty(email) && !TextHelper.isNullOrEmpty(dropboxId))
            throw InputErrors.invalid(context, "Only one of Email or DropboxId must be provided.");
        if(!TextHelper.isNullOrEmpty(email))
        {
            requestargs.put("/json/member/.tag", "email", ArgumentOptions.STRING);
            requestargs.put("/json/member/email", email, ArgumentOptions.STRING);
        }
        if(!TextHelper.isNullOrEmpty(dropboxId))
        {
            requestargs.put("/json/member/.tag", "dropbox_id", ArgumentOptions.STRING);
            requestargs.put("/json/member/dropbox_id", dropboxId, ArgumentOptions.STRING);
        }
        requestargs.put("/json/file", context.getInput("FileId"), ArgumentOptions.STRING);
        sendRemoveRequest(requestargs.toString(), context);
    }

    @Override
    public void setInputs(ArrayList<InputInfo> arraylist)
        throws ApiException
    {
    }

    @Override
    public void complete(OperationContext context)
        throws ApiException
    {
    }

    private void sendRemoveRequest(String body, OperationContext context)
        throws ApiException
    {
        DropboxApiRequest dropboxapirequest = new DropboxApiRequest(context);
        dropboxapirequest.prepare(body, "https://api.dropboxapi.com/2/sharing/remove_file_member_2");
        dropboxapirequest.handlers.add(this);
        dropboxapirequest.send("post");
        // Only a 200 response produces a success row; other statuses produce no output here.
        if(dropboxapirequest.response.getStatusCode() == 200)
        {
            context.setOutput("success", "true");
            context.commitRow();
        }
    }
}
