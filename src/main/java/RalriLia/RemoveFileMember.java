package RalriLia;

import java.util.ArrayList;

/**
 * Removes a member, identified by email or Dropbox id, from a shared file.
 */
public class RemoveFileMember
    implements ResponseHandler, Operation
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
    public void execute(RequestContext context)
        throws TaggedException
    {
        RequestArgs requestargs = new RequestArgs();
        String email = context.getInput("Email");
        String dropboxId = context.getInput("DropboxId");
        // Exactly one of Email or DropboxId is required; the member tag follows whichever was
        // given.
        if(StringUtils.isNullOrEmpty(email) && StringUtils.isNullOrEmpty(dropboxId))
            throw ErrorFactory.missingParameter(context, "Email Or DropboxId");
        if(!StringUtils.isNullOrEmpty(email) && !StringUtils.isNullOrEmpty(dropboxId))
            throw ErrorFactory.invalidParameter(context, "Only one of Email or DropboxId must be provided.");
        if(!StringUtils.isNullOrEmpty(email))
        {
            requestargs.set("/json/member/.tag", "email", ArgumentOptions.STRING);
            requestargs.set("/json/member/email", email, ArgumentOptions.STRING);
        }
        if(!StringUtils.isNullOrEmpty(dropboxId))
        {
            requestargs.set("/json/member/.tag", "dropbox_id", ArgumentOptions.STRING);
            requestargs.set("/json/member/dropbox_id", dropboxId, ArgumentOptions.STRING);
        }
        requestargs.set("/json/file", context.getInput("FileId"), ArgumentOptions.STRING);
        sendRemoveRequest(requestargs.toString(), context);
    }

    @Override
    public void onRows(ArrayList<Item> arraylist)
        throws TaggedException
    {
    }

    @Override
    public void onRecord(RequestContext context)
        throws TaggedException
    {
    }

    private void sendRemoveRequest(String body, RequestContext context)
        throws TaggedException
    {
        DropboxApiRequest dropboxapirequest = new DropboxApiRequest(context);
        dropboxapirequest.setBody(body, "https://api.dropboxapi.com/2/sharing/remove_file_member_2");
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
