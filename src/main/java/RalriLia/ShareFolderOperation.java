package RalriLia;

/**
 * Shares a folder with the given policies. Status is complete, or async_job_id with AsyncJobId
 * for CheckJobStatus when the service runs it as a job.
 */
public class ShareFolderOperation extends JsonOperationBase implements Operation {

  @Override
  public String getName() {
    return "ShareFolder";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    RequestArgs args = new RequestArgs();
    args.set("/json/path", context.getInput("Path"), ArgumentOptions.STRING);
    // A policy not given is sent as null, which the service reads as its default.
    args.set("/json/acl_update_policy", context.getInput("AclUpdatePolicy"), ArgumentOptions.STRING);
    args.set("/json/member_policy", context.getInput("MemberPolicy"), ArgumentOptions.STRING);
    args.set("/json/shared_link_policy", context.getInput("SharedLinkPolicy"), ArgumentOptions.STRING);
    args.set("/json/viewer_info_policy", context.getInput("ViewerInfoPolicy"), ArgumentOptions.STRING);
    args.set("/json/force_async", context.getInput("ForceAsync"), ArgumentOptions.BOOLEAN);
    outputPaths.put("Status", "/json/.tag");
    outputPaths.put("AsyncJobId", "/json/async_job_id");
    post(context, "https://api.dropboxapi.com/2/sharing/share_folder", args);
  }
}
