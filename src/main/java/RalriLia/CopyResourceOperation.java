package RalriLia;

/**
 * Copies a file or folder from From_Path to To_Path, or the entries of a batch
 * (ObjectPathsAggregate: a #TEMP table with From_Path and To_Path, or the JSON entries), then
 * checks the batch's job until it is done.
 */
public class CopyResourceOperation extends BaseOperation {

  /** The relocation of the routes: files/copy_v2, files/copy_batch_v2, files/copy_batch/check_v2. */
  protected String relocation = "copy";

  @Override
  public String getName() {
    return "CopyResource";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    initialize(context);
    RequestArgs args = new RequestArgs();
    String aggregate = context.getInput("ObjectPathsAggregate");
    boolean ownershipTransfer = StringUtils.toBoolean(context.getInput("Allow_Ownership_Transfer"), false);
    // Autorename defaults to false and is sent raw, as a JSON boolean rather than a string.
    args.set("/json/autorename", StringUtils.toText(StringUtils.toBoolean(context.getInput("Autorename"), false)), ArgumentOptions.RAW);
    boolean success = true;
    if (StringUtils.isNullOrEmpty(aggregate)) {
      String from = context.getInput("From_Path");
      String to = context.getInput("To_Path");
      // A single copy needs both paths. When both are missing, the error names From_Path.
      if (StringUtils.isNullOrEmpty(from) || StringUtils.isNullOrEmpty(to)) {
        throw ErrorFactory.missingInput(context, StringUtils.isNullOrEmpty(from) ? "From_Path" : "To_Path");
      }
      args.set("/json/from_path", from, ArgumentOptions.STRING);
      args.set("/json/to_path", to, ArgumentOptions.STRING);
      // The single route always sends the ownership flag, for copy and move alike.
      args.set("/json/allow_ownership_transfer", StringUtils.toText(ownershipTransfer), ArgumentOptions.RAW);
      post("https://api.dropboxapi.com/2/files/" + relocation + "_v2", args);
    } else {
      // The "#TEMP" suffix is matched ignoring case.
      if (StringUtils.endsWith(aggregate, "#TEMP", true)) {
        ResultRows rows = tempRows(aggregate);
        int fromColumn = rows.findColumn("From_Path");
        int toColumn = rows.findColumn("To_Path");
        // Entries are numbered from 0, in row order.
        for (int i = 0; rows.next(); i++) {
          args.set("/json/entries[" + i + "]/from_path", rows.getString(fromColumn), ArgumentOptions.STRING);
          args.set("/json/entries[" + i + "]/to_path", rows.getString(toColumn), ArgumentOptions.STRING);
        }
      } else {
        // Otherwise the aggregate is the JSON array of entries.
        args.set("/json/entries", aggregate);
      }
      // Only a move batch takes the ownership flag.
      if (relocation.equals("move")) {
        args.set("/json/allow_ownership_transfer", StringUtils.toText(ownershipTransfer), ArgumentOptions.RAW);
      }
      Item result = post("https://api.dropboxapi.com/2/files/" + relocation + "_batch_v2", args);
      // A batch's result comes from the job check. A single copy reports true once post returns.
      success = awaitBatch(result, "https://api.dropboxapi.com/2/files/" + relocation + "_batch/check_v2");
    }
    context.setOutput("Success", StringUtils.toText(success));
    context.push();
  }
}
