package RalriLia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON response into records. The document is "/json"; the records are the elements of
 * the request's row path (or the one object there). A record holds every value under it by its
 * path relative to the result path, with "_" between the steps and the element number for values
 * of nested arrays: "name", "sharing_info_read_only", "links_url", "users_0_user_email". Mapped
 * columns get the value at their path under the column name, a renamed path its JSON text, and the path mappings (such as "/json/cursor" to "rows@next") go into every record and
 * into the metadata.
 */
public class JsonResponseParser implements ResponseParser {

  /** Options of the parser: the expected content type and the paths read as JSON text. */
  public static class Settings {
    private String contentType = "application/json";
    private Hashtable fieldRenames = new Hashtable();

    public void setContentType(String contentType) {
      this.contentType = contentType;
    }

    public void setFieldRenames(Hashtable fieldRenames) {
      this.fieldRenames = fieldRenames;
    }
  }

  public final Hashtable<String, String> pathMappings = new Hashtable<String, String>();
  public final Settings settings = new Settings();
  private final boolean caseSensitive;
  private final List<Item> records = new ArrayList<Item>();
  private Item metadata;

  /** The records are built from the request it parses; the context is not needed for that. */
  public JsonResponseParser(RequestContext context, boolean caseSensitive) {
    // The context is not kept.
    this.caseSensitive = caseSensitive;
  }

  public void initialize() {
    records.clear();
    // parse calls this only while metadata is null, so later parses without initialize add to the
    // earlier records.
    metadata = newItem();
  }

  private Item newItem() {
    return new MutableItem(new DataTree(caseSensitive));
  }

  private static String path(String path) {
    // "json/cursor/" becomes "/json/cursor"; "/" stays "/".
    String p = path.startsWith("/") ? path : "/" + path;
    return p.endsWith("/") && p.length() > 1 ? p.substring(0, p.length() - 1) : p;
  }

  /** The value at an absolute path such as "/json/cursor", or null. */
  static Object find(Object root, String path) {
    Object node = root;
    // The first step names the document itself and is skipped: "/json/cursor" makes one lookup, of
    // "cursor".
    String[] steps = StringUtils.split(path(path).substring(1), "/");
    for (int i = 1; i < steps.length && node != null; i++) {
      // Only object keys are followed, so a path that passes through an array gives null.
      node = node instanceof JSONObject ? ((JSONObject) node).opt(steps[i]) : null;
    }
    // JSON null counts as absent.
    return node == JSONObject.NULL ? null : node;
  }

  /** The flattened name of an absolute path below the result path. */
  private static String flatName(String path, String resultPath) {
    String p = path(path);
    String base = path(resultPath);
    // With result path "/json", "/json/sharing_info/read_only" gives "sharing_info_read_only"; a
    // path outside it, as "/meta/x", gives "meta_x".
    String relative = p.equals(base) ? "" : p.startsWith(base + "/") ? p.substring(base.length() + 1) : p.substring(1);
    return relative.replace('/', '_');
  }

  @Override
  public void parse(ApiRequest request) throws TaggedException {
    if (metadata == null) {
      initialize();
    }
    String text = request.response.getText().trim();
    Object root;
    try {
      // An empty response gives no root, so no records and no metadata, rather than an error.
      root = text.isEmpty() ? null : new JSONTokener(text).nextValue();
    } catch (JSONException ex) {
      throw new TaggedException("json", "The response of " + request.getUrl() + " is not valid " + settings.contentType + ": " + ex.getMessage());
    }
    // Mapped paths are read from the root, apart from the row path, and copied into every record
    // below.
    for (Map.Entry<String, String> mapping : pathMappings.entrySet()) {
      Object value = find(root, mapping.getKey());
      if (value != null) {
        metadata.setAttribute(mapping.getValue(), String.valueOf(value));
      }
    }
    // The request's aggregates are added to the renames and stay in these settings for later
    // parses.
    settings.fieldRenames.putAll(request.getAggregates());
    String resultPath = request.getResultPath();
    String rowPath = request.getRowPath();
    Object rows = find(root, rowPath);
    String prefix = flatName(rowPath, resultPath);
    List<Object> elements = new ArrayList<Object>();
    // An array gives one record per element, any other value one record, no value none.
    if (rows instanceof JSONArray) {
      ((JSONArray) rows).forEach(elements::add);
    } else if (rows != null) {
      elements.add(rows);
    }
    for (Object element : elements) {
      Item record = newItem();
      // Names start from the row path's place below the result path, so they are relative to the
      // result path.
      flatten(record, element, prefix, path(rowPath));
      // A mapped column is read from the flattened record, so its path must lie under the row
      // path; the value is added under the column name too.
      for (Map.Entry<String, String> column : request.getColumnPaths().entrySet()) {
        String value = record.getAttribute(flatName(column.getValue(), resultPath));
        if (value != null) {
          record.setAttribute(column.getKey(), value);
        }
      }
      // Metadata goes in last and so overrides a record value of the same name.
      for (String name : metadata.getNames()) {
        record.setAttribute(name, metadata.getAttribute(name));
      }
      records.add(record);
    }
  }

  private void flatten(Item record, Object node, String name, String absolutePath) throws TaggedException {
    // A renamed path gets its node's JSON text whole and is not flattened further.
    Object rename = settings.fieldRenames.get(absolutePath);
    if (rename != null) {
      record.setAttribute((String) rename, node.toString());
    } else if (node instanceof JSONObject) {
      JSONObject object = (JSONObject) node;
      for (String key : object.keySet()) {
        flatten(record, object.get(key), name.isEmpty() ? key : name + "_" + key, absolutePath + "/" + key);
      }
    } else if (node instanceof JSONArray) {
      JSONArray array = (JSONArray) node;
      boolean plain = !name.isEmpty();
      for (int i = 0; i < array.length(); i++) {
        plain &= !(array.get(i) instanceof JSONObject || array.get(i) instanceof JSONArray);
        // Elements are numbered from 0, "links_0", "links_1", and share the array's path for the
        // rename lookup.
        flatten(record, array.get(i), name + "_" + i, absolutePath);
      }
      // An array of plain values also gives its own name its JSON text.
      if (plain) {
        record.setAttribute(name, array.toString());
      }
    } else if (node != JSONObject.NULL && !name.isEmpty()) {
      record.setAttribute(name, String.valueOf(node));
    }
  }

  @Override
  public List<Item> getRecords() {
    // The live list, emptied by initialize.
    return records;
  }

  @Override
  public Item getMetadata() {
    return metadata;
  }
}
