package RalriLia;

/**
 * The INSERT, UPDATE and DELETE of a table's script (dropboxadoInsert, dropboxadoUpdate,
 * dropboxadoDelete): one request to the table's endpoint for the statement, with the row's values
 * as its body. The row is pushed once the service has taken it.
 */
public class TableWriteOperation extends BaseOperation {

  @Override
  public void buildRequest() throws TaggedException {
    url = "https://api.dropboxapi.com/2/" + operation.getPath();
    // Files and folders are deleted through files/delete_v2, by path or id.
    if (url.endsWith("/files")) {
      url += "/delete_v2";
    }
    resultPath = EndpointRegistry.resolveResultPath(url);
    // The operation must be a SharedLinkQuery here; any other TableQuery throws
    // ClassCastException.
    options.set("postdata", ((SharedLinkQuery) operation).buildJsonBody());
  }

  @Override
  public void complete() throws TaggedException {
    context.push();
  }
}
