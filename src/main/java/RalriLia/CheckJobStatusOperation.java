package RalriLia;

/**
 * Reads the state of an async sharing job (in_progress, complete or failed) as Status.
 */
public class CheckJobStatusOperation extends JsonOperationBase implements Operation {

  @Override
  public String getName() {
    return "CheckJobStatus";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    RequestArgs args = new RequestArgs();
    args.set("/json/async_job_id", context.getInput("JobId"), ArgumentOptions.STRING);
    // Status is the answer's .tag.
    outputPaths.put("Status", "/json/.tag");
    // One check, no waiting: in_progress is returned as it is.
    post(context, CHECK_JOB_STATUS_URL, args);
  }
}
