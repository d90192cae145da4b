package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the operations that page through a service list. Each page runs initialize,
 * buildRequest, the request (processItem for each record, processMetadata for the rest of the
 * response) and complete; a page that queues a cursor in nextCursors is followed by a page of a new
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
  protected Deque<String> nextCursors = new ArrayDeque<String>();
  protected RouteBuilder routeBuilder = new RouteBuilder();
  protected TableQuery operation;
  /** The values of the record being processed, by name. */
  protected Map<String, String> resultFields = new HashMap<String, String>();
  /** Checks the ProviderPermissions of the connection before a guarded procedure runs. */
  protected FeatureCheck featureCheck;
  /** Receives the rows of an operation this one runs; null leaves them to the call's own rows. */
  protected RowCallback rowCallback;

  @Override
  public String getName() {
    return operationName;
  }

  /** Takes the call's context; on a table's statement, the request on the table. */
  public void initialize(RequestContext context) throws TaggedException {
    // Runs again for every page, so each page starts from its own state.
    this.context = context;
    options = new CallOptions(context);
    featureCheck = new FeatureCheck(context);
    TableInfo table = (TableInfo) context.getData("table");
    // Only a table's statement gets a query; operationName is then the table's name, otherwise
    // what the subclass set.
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
    // The first page runs on this instance, later pages on new ones.
    BaseOperation page = this;
    String token = null;
    while (true) {
      // The cursor is set before initialize, so initialize and buildRequest see it.
      page.cursor = token;
      // Every page shares the first page's queue, so a cursor queued by any page is read here.
      page.nextCursors = nextCursors;
      page.initialize(context);
      page.buildRequest();
      page.sendRequest();
      page.complete();
      // poll gives null on an empty queue; cursors are taken in the order queued, one per page.
      token = nextCursors.poll();
      if (token == null) {
        return;
      }
      try {
        // Needs a no-argument constructor; fields set outside initialize are not carried to the
        // new page.
        page = getClass().getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException ex) {
        throw new TaggedException(getName(), "The next page cannot be read: " + ex.getMessage());
      }
    }
  }

  /** Posts a JSON body; the record of the response, or null when it has none. */
  protected Item post(String url, RequestArgs args) throws TaggedException {
    DropboxApiRequest request = new DropboxApiRequest(context);
    request.setBody(args.toString(), url);
    request.send("post");
    List<Item> records = request.getParser().getRecords();
    // An answer without records gives null.
    return records.isEmpty() ? null : records.get(0);
  }

  /**
   * Follows the response of a batch call: while it names a job that is not done, sends the job's
   * check. True when the batch completed and none of its entries failed.
   */
  protected boolean awaitBatch(Item result, String checkUrl) throws TaggedException {
    // The job id is read once, from the first answer, and sent with every check.
    String jobId = result.getAttribute("async_job_id");
    while (StringUtils.equalsIgnoreCase(result.getAttribute(".tag"), "async_job_id") || StringUtils.equalsIgnoreCase(result.getAttribute(".tag"), "in_progress")) {
      // The first check goes out at once; later ones wait 500 ms after an in_progress answer.
      // There is no limit on checks.
      if (StringUtils.equalsIgnoreCase(result.getAttribute(".tag"), "in_progress")) {
        try {
          Thread.sleep(500);
        } catch (InterruptedException ex) {
          throw new TaggedException(getName(), "The wait for the batch job was interrupted.");
        }
      }
      RequestArgs args = new RequestArgs();
      args.set("/json/async_job_id", jobId, ArgumentOptions.STRING);
      result = post(checkUrl, args);
    }
    for (String name : result.getNames()) {
      // Entry tags are flattened as names like entries_3_.tag; one failure gives false even when
      // complete.
      if (name.matches("entries_[0-9]+_\\.tag") && StringUtils.equalsIgnoreCase(result.getAttribute(name), "failure")) {
        return false;
      }
    }
    // A failed or any other final tag gives false.
    return StringUtils.equalsIgnoreCase(result.getAttribute(".tag"), "complete");
  }

  /** The rows of the temp table that a procedure input names, such as "Paths#TEMP". */
  protected ResultRows tempRows(String name) throws TaggedException {
    return ((ConnectionInitializer) context.getRequiredData("connection")).getTempTables().getRequiredRows(name);
  }

  /**
   * Sends the page's request and processes each record, with the record in the row item. Columns
   * with other:mirror take the value the request gave for them.
   */
  protected void sendRequest() throws TaggedException {
    DropboxApiRequest request = new DropboxApiRequest(context);
    // postdata comes from the inputs or else the settings; null sends no body.
    request.setBody(options.get("postdata"), url);
    request.setResultPath(resultPath);
    if (routeBuilder.getBasePath() != null) {
      // A base path set by the route builder overrides the result path for the records.
      request.setRowPath(routeBuilder.getBasePath());
    }
    if (operation != null) {
      for (ColumnInfo column : operation.getColumns()) {
        String internalName = column.getAttribute("other:internalname");
        if (internalName != null) {
          // Column paths hang under the result path: "/json/entries" and "name" give
          // "/json/entries/name".
          request.mapColumn(column.getName(), request.getResultPath() + "/" + internalName);
        }
      }
    }
    request.send(httpMethod);
    Item row = context.getRowItem();
    for (Item record : request.getParser().getRecords()) {
      if (operation != null) {
        for (FilterItem filter : operation.getInputs().values()) {
          // A mirrored column shows the value the request was given, replacing the record's own.
          if (StringUtils.toBoolean(filter.getColumn().getAttribute("other:mirror"), false)) {
            record.setAttribute(filter.getColumn().getName(), filter.getValue());
          }
        }
      }
      // A new map per record, so a subclass that kept the old map still holds the earlier values.
      resultFields = new HashMap<String, String>();
      row.removeAttribute("*");
      for (String name : record.getNames()) {
        resultFields.put(name, record.getAttribute(name));
        row.setAttribute(name, record.getAttribute(name));
      }
      processItem(record);
      // Cleared again, so the row holds no record once processing ends and during processMetadata.
      row.removeAttribute("*");
    }
    // Metadata is processed once, after all records.
    processMetadata(request.getParser().getMetadata());
  }
}
