/*
 * Removes a member from a shared file through the Dropbox sharing API. execute requires exactly
 * one of Email or DropboxId. It builds a JSON body that tags the member by kind and includes the
 * FileId, then posts it. A 200 response produces one output row with success set to true.
 */
package RalriLia;

import java.util.ArrayList;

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
        RequestArgs args = new RequestArgs();
        String email = context.getInput("Email");
        String dropboxId = context.getInput("DropboxId");
        // Supplying neither identifier is a missing-parameter error, while supplying both is an
        // invalid-parameter error.
        if(StringUtils.isNullOrEmpty(email) && StringUtils.isNullOrEmpty(dropboxId))
            throw ErrorFactory.missingParameter(context, "Email Or DropboxId");
        if(!StringUtils.isNullOrEmpty(email) && !StringUtils.isNullOrEmpty(dropboxId))
            throw ErrorFactory.invalidParameter(context, "Only one of Email or DropboxId must be provided.");
        if(!StringUtils.isNullOrEmpty(email))
        {
            // The ".tag" value names which member field follows, so the body carries either email
            // or dropbox_id, never both.
            args.set("/json/member/.tag", "email", ArgumentOptions.STRING);
            args.set("/json/member/email", email, ArgumentOptions.STRING);
        }
        if(!StringUtils.isNullOrEmpty(dropboxId))
        {
            args.set("/json/member/.tag", "dropbox_id", ArgumentOptions.STRING);
            args.set("/json/member/dropbox_id", dropboxId, ArgumentOptions.STRING);
        }
        args.set("/json/file", context.getInput("FileId"), ArgumentOptions.STRING);
        sendRemoveRequest(args.toString(), context);
    }

    @Override
    public void onRows(ArrayList<Item> rows)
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
        DropboxApiRequest request = new DropboxApiRequest(context);
        request.setBody(body, "https://api.dropboxapi.com/2/sharing/remove_file_member_2");
        // Registers this operation as a response handler before sending, so the request reports
        // back to it.
        request.handlers.add(this);
        request.send("post");
        // Only status 200 produces an output row; any other status adds none here.
        if(request.response.getStatusCode() == 200)
        {
            context.setOutput("success", "true");
            context.commitRow();
        }
    }
}
