package RalriLia;

import java.util.ArrayList;

/**
 * Base of the operations that send one request and hand each record of the response to a row
 * callback, with the record in the call's row.
 */
public abstract class ApiOperationBase {

  protected String httpMethod = "post";
  /** The path of the records in the response, such as "/json/matches". */
  protected String rowPath = "/json";
  /** The call's inputs, read ignoring case, or else the connection settings. */
  protected CallOptions inputs;
  protected ConnectionInitializer connection;
  protected DropboxApiRequest request;
  /** The call's rows: commitRow pushes the row. */
  protected RequestContext results;

  public void initialize(RequestContext context) throws TaggedException {
    // The same context gives the inputs and takes the rows.
    results = context;
    inputs = new CallOptions(context);
    connection = (ConnectionInitializer) context.getRequiredData("connection");
    request = new DropboxApiRequest(context);
  }

  /** Sends the request on the connection; each record, in the row, goes to the callback. */
  protected void submit(ConnectionInitializer connection, CallOptions inputs, RowCallback callback, ApiRequest request) throws TaggedException {
    // Handlers are added, never removed, so each submit on one request adds another callback per
    // record.
    request.handlers.add(new ResponseHandler() {
      @Override
      public void onRecord(RequestContext context) throws TaggedException {
        // Every record arrives in the same row item, refilled each time, so a callback that keeps
        // it sees later values.
        callback.onRow(context.getRowItem());
      }

      @Override
      public void onRows(ArrayList<Item> rows) {
      }
    });
    // A null method keeps the request's own, POST unless it was set.
    request.send(null);
  }
}
