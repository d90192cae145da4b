package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the operations that page through a service list. Each page runs initialize,
 * buildRequest, the request (processItem for each record, processMetadata for the rest of the
 * response) and complete; a page that queues a cursor in requestArgs is followed by a page of a new
 * instance that starts from that cursor.
 */
public class BaseOperation implements Operation {

  protected RequestContext context;
  protected String cursor;
  protected String operationName;
  protected String url;
  protected String resultPath;
  protected String httpMethod = "POST";
  protected CallOptions options;
  protected Deque<String> requestArgs = new ArrayDeque<String>();
  protected RouteBuilder routeBuilder = new RouteBuilder();
  protected TableQuery operation;
  /** The values of the record being processed, by name. */
  protected Map<String, String> resultFields = new HashMap<String, String>();
  /** Checks the ProviderPermissions of the connection before a guarded procedure runs. */
  protected FeatureCheck featureCheck;
  /** Receives the rows of an operation this one runs; null leaves them to the call's own rows. */
  protected RowCallback response;

  @Override
  public String getName() {
    return operationName;
  }

  /** Takes the call's context; on a table's statement, the request on the table. */
  public void initialize(RequestContext context) throws TaggedException {
    this.context = context;
    options = new CallOptions(context);
    featureCheck = new FeatureCheck(context);
    TableInfo table = (TableInfo) context.getData("table");
    if (table != null) {
      operation = new SharedLinkQuery();
      operation.initialize(table, OperationType.of(context.getAttribute("_op")), context);
      operationName = table.getName();
    }
  }

  public void buildRequest() throws TaggedException {
  }

  public void processItem(Item item) throws TaggedException {
  }

  public void processMetadata(Item metadata) throws TaggedException {
  }

  public void complete() throws TaggedException {
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    BaseOperation page = this;
    String token = null;
    while (true) {
      page.cursor = token;
      page.requestArgs = requestArgs;
      page.initialize(context);
      page.buildRequest();
      page.sendRequest();
      page.complete();
      token = requestArgs.poll();
      if (token == null) {
        return;
      }
      try {
        page = getClass().getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException ex) {
        throw new TaggedException(getName(), "The next page cannot be read: " + ex.getMessage());
      }
    }
  }

  /**
   * Sends the page's request and processes each record, with the record in the row item. Columns
   * with other:mirror take the value the request gave for them.
   */
  protected void sendRequest() throws TaggedException {
    DropboxApiRequest request = new DropboxApiRequest(context);
    request.setBody(options.get("postdata"), url);
    request.setResultPath(resultPath);
    if (routeBuilder.getBasePath() != null) {
      request.setRowPath(routeBuilder.getBasePath());
    }
    if (operation != null) {
      for (ColumnInfo column : operation.getColumns()) {
        String internalName = column.getAttribute("other:internalname");
        if (internalName != null) {
          request.mapColumn(column.getName(), request.getResultPath() + "/" + internalName);
        }
      }
    }
    request.send(httpMethod);
    Item row = context.getRowItem();
    for (Item record : request.getParser().getRecords()) {
      if (operation != null) {
        for (FilterItem filter : operation.getInputs().values()) {
          if (StringUtils.toBoolean(filter.getColumn().getAttribute("other:mirror"), false)) {
            record.setAttribute(filter.getColumn().getName(), filter.getValue());
          }
        }
      }
      resultFields = new HashMap<String, String>();
      row.removeAttribute("*");
      for (String name : record.getNames()) {
        resultFields.put(name, record.getAttribute(name));
        row.setAttribute(name, record.getAttribute(name));
      }
      processItem(record);
      row.removeAttribute("*");
    }
    processMetadata(request.getParser().getMetadata());
  }
}
