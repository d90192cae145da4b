package RalriLia;

/**
 * GetSpaceUsage: users/get_space_usage. Used is the bytes the account uses, Allocated the bytes it
 * has.
 */
public class GetSpaceUsageOperation implements Operation {

  @Override
  public String getName() {
    return "GetSpaceUsage";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    DropboxApiRequest request = new DropboxApiRequest(context);
    // The call takes no arguments, which the service reads as the JSON body null.
    request.setBody("null", "https://api.dropboxapi.com/2/users/get_space_usage");
    request.send("post");
    // One row is pushed per record. Allocated comes from the flattened path of "allocated" under
    // "allocation".
    for (Item record : request.getParser().getRecords()) {
      context.setOutput("Used", record.getAttribute("used"));
      context.setOutput("Allocated", record.getAttribute("allocation_allocated"));
      context.push();
    }
  }
}
