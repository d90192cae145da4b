package RalriLia;

/**
 * dropboxadoTestConnection: asks the service for the current account and pushes it as a row.
 */
public class ConnectionTestOperation implements Operation {

  @Override
  public String getName() {
    return "dropboxadoTestConnection";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    DropboxApiRequest request = new DropboxApiRequest(context);
    // This route takes no arguments, so the body is the JSON literal null.
    request.setBody("null", "https://api.dropboxapi.com/2/users/get_current_account");
    request.send("post");
    for (Item account : request.getParser().getRecords()) {
      // Every attribute of each record becomes a column of one pushed row.
      for (String name : account.getNames()) {
        context.setRowValue(name, account.getAttribute(name));
      }
      context.push();
    }
  }
}
