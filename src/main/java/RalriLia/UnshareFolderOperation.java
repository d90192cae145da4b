package RalriLia;

//This class implements the UnshareFolder operation.
public class UnshareFolderOperation extends JsonOperationBase implements Operation
{
	///////////////////////////////////////////////////////////////////////////////
	// execute(): Initialize internal fields and validate inputs
	///////////////////////////////////////////////////////////////////////////////
	@Override
	public void execute(RequestContext context)
	throws TaggedException
	{
		// Locals
		String folderId;
		RequestArgs args = new RequestArgs();
		boolean leaveCopy;

		//UnshareFolder(-[FolderId]-, -[LeaveCopy]-)

		folderId = context.getInput("FolderId");
		// A missing or unparsable LeaveCopy counts as false.
		leaveCopy = StringUtils.toBoolean(context.getInput("LeaveCopy"), false);

		args.set("/json/shared_folder_id", folderId, ArgumentOptions.STRING);

		// Sent raw as lower-case true or false so it is a JSON boolean, not a string.
		args.set("/json/leave_a_copy", StringUtils.toText(leaveCopy).toLowerCase(), ArgumentOptions.RAW);

		// Submit request to server and fill out results
		outputPaths.put("Status", "/json/.tag");
		post(context, "https://api.dropboxapi.com/2/sharing/unshare_folder", args);
	}

	// An unshare that runs as an async job reports the status of that job.
	@Override
	protected void fill(RequestContext context, Item row)
	throws TaggedException
	{
		if ("async_job_id".equals(row.getAttribute("Status")))
		{
			RequestArgs job = new RequestArgs();
			job.set("/json/async_job_id", row.getAttribute("async_job_id"), ArgumentOptions.STRING);
			row.setAttribute("Status", send(context, CHECK_JOB_STATUS_URL, job).get(0).getAttribute("Status"));
		}
	}

	@Override
	public String getName()
	{
		return null;
	}
}
