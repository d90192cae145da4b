package RalriLia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes files or folders permanently: files/permanently_delete for Path, or for each path of
 * ObjectPathAggregate (a #TEMP table with a Path column, or a JSON array of paths or of {"path"}
 * entries). Unless ForceDelete is 'true', only resources that are already deleted are purged.
 */
public class DeletePermanentlyOperation extends BaseOperation {

  @Override
  public String getName() {
    return "DeletePermanently";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    initialize(context);
    List<String> paths = new ArrayList<String>();
    String aggregate = context.getInput("ObjectPathAggregate");
    // With no aggregate only Path is used; an empty Path is rejected in the loop below.
    if (StringUtils.isNullOrEmpty(aggregate)) {
      paths.add(context.getInput("Path"));
    } else if (StringUtils.endsWith(aggregate, "#TEMP", true)) {
      ResultRows rows = tempRows(aggregate);
      int pathColumn = rows.findColumn("Path");
      while (rows.next()) {
        paths.add(rows.getString(pathColumn));
      }
    } else {
      try {
        for (Object entry : new JSONArray(aggregate)) {
          // Object entries must have a "path" key; any other entry is used as its text.
          paths.add(entry instanceof JSONObject ? ((JSONObject) entry).getString("path") : entry.toString());
        }
      } catch (JSONException ex) {
        throw ErrorFactory.invalidInput(context, "ObjectPathAggregate must name a #TEMP table or be a JSON array of paths: " + ex.getMessage());
      }
    }
    // Every path is checked before any is deleted, so an empty or not-yet-deleted path stops the
    // call with nothing purged.
    for (String path : paths) {
      if (StringUtils.isNullOrEmpty(path)) {
        throw ErrorFactory.missingInput(context, "Path");
      }
      // ForceDelete is compared ignoring case. A missing value or any value other than "true" runs
      // the check.
      if (!"true".equalsIgnoreCase(context.getInput("ForceDelete"))) {
        RequestArgs args = new RequestArgs();
        args.set("/json/path", path, ArgumentOptions.STRING);
        // include_deleted asks the service to return metadata for a deleted entry, which carries
        // the "deleted" tag.
        args.set("/json/include_deleted", "true", ArgumentOptions.RAW);
        // This operation's responses are read as a stream, so the answer's JSON is read here.
        DropboxApiRequest request = new DropboxApiRequest(context);
        request.setBody(args.toString(), "https://api.dropboxapi.com/2/files/get_metadata");
        request.send("post");
        if (!"deleted".equals(new JSONObject(request.response.getText()).optString(".tag"))) {
          throw ErrorFactory.invalidInput(context, path + " is not deleted; set ForceDelete to 'true' to delete it permanently.");
        }
      }
    }
    // One request per path, so a failure partway leaves the earlier paths already purged.
    for (String path : paths) {
      RequestArgs args = new RequestArgs();
      args.set("/json/path", path, ArgumentOptions.STRING);
      post("https://api.dropboxapi.com/2/files/permanently_delete", args);
    }
    // Always "true" here; failures arrive as exceptions instead.
    context.setOutput("Success", "true");
    context.push();
  }
}
