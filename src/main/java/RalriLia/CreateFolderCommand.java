/*
 * Sends a create-folder request to the Dropbox API and turns the reply into output items. With no
 * ObjectPathsAggregate input it posts a hand-built JSON body for one path. Otherwise it builds a
 * batch body whose paths come either from a temp table or from the aggregate text. During send()
 * this object is registered as a response handler, so onRecord() collects metadata_id values.
 * After a 200 status, sendRequest() pushes one item per non-empty id.
 */
package RalriLia;

import java.util.ArrayList;

public class CreateFolderCommand implements ResponseHandler, Operation {
  private RequestContext req;
  /**
   * Set once per execute() and read again in sendRequest() to choose the endpoint and to decide
   * whether a result path is set.
   */
  private boolean batchOperation = false;
  private String body;

  /**
   * Holds the values of metadata_id attributes, not column names, in the order onRecord() sees
   * them; it is only filled while request.send() parses the response.
   */
  private ArrayList<String> metadataIdColumnNames = new ArrayList<String>();

  @Override
  public String getName() {
    return null;
  }

  @Override
  public void execute(RequestContext rc) throws TaggedException {
    this.req = rc;
    RequestArgs args = new RequestArgs();

    boolean isAutorename = StringUtils.toBoolean(rc.getInput("autorename"), false);
    boolean isAsync = StringUtils.toBoolean(rc.getInput("forceasync"), false);

    String path = rc.getInput("path");
    String pathsAggregate = rc.getInput("ObjectPathsAggregate");

    // A non-empty ObjectPathsAggregate is what switches the command to the batch endpoint; a
    // single path input is ignored in that case.
    this.batchOperation = !StringUtils.isNullOrEmpty(pathsAggregate);

    // Not a bulk operation -- use the "non-batch" end-point.
    if (!batchOperation) {
      // Only path goes through jsonText(); the autorename flag is rendered as lower-case text and
      // written unquoted as a JSON boolean.
      this.body = "{\n"
          + " \"autorename\": " + StringUtils.toLowerRoot(StringUtils.toText(isAutorename)) + ","
          + "\n"
          + "    \"path\": \"" + jsonText(path) + "\""
          + "\n"
          + "}";
    } else {
      // A bulk operation
      args.set("/json/autorename", StringUtils.toLowerRoot(StringUtils.toText(isAutorename)));
      // force_async is only sent on the batch path; in single mode the forceasync input is read
      // but unused.
      args.set("/json/force_async", StringUtils.toLowerRoot(StringUtils.toText(isAsync)));

      // The paths are read from a temporary table.
      if (StringUtils.endsWith(pathsAggregate, "#TEMP", true)) {
        // The temp-table rows are read through the connection object stored in the context; any
        // failure while fetching them is rethrown wrapped as a TaggedException.
        ConnectionInitializer connection = (ConnectionInitializer) rc.getObject("connection");
        ResultRows results;
        try {
          results = connection.getTempTables().getRequiredRows(pathsAggregate);
        } catch (Exception e) {
          throw ErrorFactory.wrap(e);
        }
        // Each row's path value becomes /json/paths[i] with i counting from 0, so rows a and b
        // give paths[0]=a and paths[1]=b; an empty table adds no paths entry at all.
        if (results.getRowCount() > 0) {
          int colIndex = results.findColumn("path");
          int i = 0;
          while (results.next()) {
            args.set("/json/paths[" + i + "]", results.getString(colIndex), ArgumentOptions.STRING);
            i++;
          }
        }
      } else {
        // Any aggregate not ending in #TEMP is placed under /json/paths unchanged.
        args.set("/json/paths", pathsAggregate);
      }
      this.body = args.toString();
    }
    sendRequest();

  }

  private static String jsonText(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length() + 16);
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '"':
          sb.append("\\\"");
          break;
        case '\\':
          sb.append("\\\\");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        case '\t':
          sb.append("\\t");
          break;
        case '\b':
          sb.append("\\b");
          break;
        case '\f':
          sb.append("\\f");
          break;
        default:
          if (c < 0x20 || c == '\u2028' || c == '\u2029') {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  private void sendRequest() throws TaggedException {
    String url;
    DropboxApiRequest request = new DropboxApiRequest(this.req);
    url = this.batchOperation ? "https://api.dropboxapi.com/2/files/create_folder_batch"
        : "https://api.dropboxapi.com/2/files/create_folder_v2";
    request.setBody(this.body, url);
    // A batch answers with one entry per folder, each with its metadata.
    if (this.batchOperation) {
      // The batch reply nests its per-folder results under entries, so records are read from there
      // rather than from the root.
      request.setResultPath("/json/entries");
    }
    // Registering this object lets onRecord() gather metadata ids while the response is parsed.
    request.handlers.add(this);
    request.send("post");

    // Items are only pushed on a 200 status; by then send() has returned, so every metadata_id
    // from the reply has already been gathered.
    if (request.response.getStatusCode() == 200) {
      this.req.getItem().removeAttribute("*");
      for (String idColumnName : this.metadataIdColumnNames) {
        if (!StringUtils.isNullOrEmpty(idColumnName)) {
          // Each non-empty id is written to the Id output and pushed as its own item; empty or
          // null values are skipped.
          this.req.setOutput("Id", idColumnName);
          this.req.pushItem();
        }
      }
    }
  }

  @Override
  public void onRecord(RequestContext rc) throws TaggedException {
    // Called for each parsed record; an attribute counts when its name equals metadata_id in any
    // letter case, and its value is kept.
    Item item = rc.getItem();
    for (String columnName : item.getNames()) {
      if (StringUtils.equalsIgnoreCase(columnName, "metadata_id")) {
        this.metadataIdColumnNames.add(item.getAttribute(columnName));
      }
    }
  }

  /**
   * Records are handled one at a time in onRecord(), so the row-list callback does nothing.
   */
  @Override
  public void onRows(ArrayList<Item> list) throws TaggedException {
  }

}
