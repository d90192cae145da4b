package RalriLia;

/**
 * Base of the operations that post one JSON body and push each record of the response as a row.
 */
public abstract class JsonOperationBase {

  protected void post(RequestContext context, String url, RequestArgs args) throws TaggedException {
    DropboxApiRequest request = new DropboxApiRequest(context);
    request.setBody(args.toString(), url);
    request.send("post");
    Item row = context.getRowItem();
    for (Item record : request.getParser().getRecords()) {
      row.removeAttribute("*");
      for (String name : record.getNames()) {
        row.setAttribute(name, record.getAttribute(name));
      }
      context.push();
    }
  }
}
