package RalriLia;

/**
 * Deletes the file or folder at Path, or the paths of a batch (ObjectPathsAggregate: a #TEMP table
 * with a Path column, or the JSON entries), then checks the batch's job until it is done.
 */
public class DeleteResourceOperation extends BaseOperation {

  @Override
  public String getName() {
    return "DeleteResource";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    initialize(context);
    RequestArgs args = new RequestArgs();
    String aggregate = context.getInput("ObjectPathsAggregate");
    boolean success = true;
    // A single Path goes to delete_v2 and Success stays true.
    if (StringUtils.isNullOrEmpty(aggregate)) {
      String path = context.getInput("Path");
      if (StringUtils.isNullOrEmpty(path)) {
        throw ErrorFactory.missingInput(context, "Path");
      }
      args.set("/json/path", path, ArgumentOptions.STRING);
      post("https://api.dropboxapi.com/2/files/delete_v2", args);
    } else {
      if (StringUtils.endsWith(aggregate, "#TEMP", true)) {
        ResultRows rows = tempRows(aggregate);
        int pathColumn = rows.findColumn("Path");
        // Entries are numbered from 0 in the order of the rows.
        for (int i = 0; rows.next(); i++) {
          args.set("/json/entries[" + i + "]/path", rows.getString(pathColumn), ArgumentOptions.STRING);
        }
      } else {
        // Otherwise the aggregate is the JSON array of entries.
        args.set("/json/entries", aggregate);
      }
      Item result = post("https://api.dropboxapi.com/2/files/delete_batch", args);
      // For a batch, Success is whatever awaitBatch returns for the job.
      success = awaitBatch(result, "https://api.dropboxapi.com/2/files/delete_batch/check");
    }
    context.setOutput("Success", StringUtils.toText(success));
    context.push();
  }
}
