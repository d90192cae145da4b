package RalriLia;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the operations that post one JSON body and push each record of the response as a row.
 */
public abstract class JsonOperationBase {

  /** The sharing call that tells the state of an async job, such as an unshare. */
  protected static final String CHECK_JOB_STATUS_URL = "https://api.dropboxapi.com/2/sharing/check_job_status";

  /** Outputs read from a path of the response, such as Status from "/json/.tag". */
  protected final Map<String, String> outputPaths = new LinkedHashMap<String, String>();

  protected void post(RequestContext context, String url, RequestArgs args) throws TaggedException {
    Item row = context.getRowItem();
    // A response without records pushes no row.
    for (Item record : send(context, url, args)) {
      // The row is reused, so each record's values replace all of the previous one's.
      row.removeAttribute("*");
      for (String name : record.getNames()) {
        row.setAttribute(name, record.getAttribute(name));
      }
      // Runs after the record's values are copied, so a subclass can read or overwrite them before
      // the push.
      fill(context, row);
      context.push();
    }
  }

  /** Posts the body and gives the records of the response, with the output paths read. */
  protected List<Item> send(RequestContext context, String url, RequestArgs args) throws TaggedException {
    DropboxApiRequest request = new DropboxApiRequest(context);
    request.setBody(args.toString(), url);
    // Each output path becomes a mapped column, so every record carries its value under the output
    // name.
    for (Map.Entry<String, String> output : outputPaths.entrySet()) {
      request.mapColumn(output.getKey(), output.getValue());
    }
    request.send("post");
    return request.getParser().getRecords();
  }

  /** Completes a row before it is pushed. */
  protected void fill(RequestContext context, Item row) throws TaggedException {
  }
}
