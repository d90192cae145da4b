package RalriLia;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Hashtable;
import java.util.Map;

/**
 * Sets the values of a JSON text into the call's row by their paths, then tells a handler of the
 * row as a record. The text is the document "/json".
 */
public class ResultMapper {

  private final RequestContext context;
  private Hashtable mappings = new Hashtable();
  private boolean ignoreUnmapped;
  private boolean useParameters;
  private ResponseHandler listener;

  public ResultMapper(RequestContext context) {
    this.context = context;
  }

  /** The column of each path, such as "/json/name" to "Name". */
  public void setMappings(Hashtable mappings) {
    this.mappings = mappings;
  }

  /** When false, the values under the prefix that no mapping names are set by their own names too. */
  public void setIgnoreUnmapped(boolean ignoreUnmapped) {
    this.ignoreUnmapped = ignoreUnmapped;
  }

  /** When true, the values go into the call's inputs instead of its row. */
  public void setUseParameters(boolean useParameters) {
    this.useParameters = useParameters;
  }

  public void setListener(ResponseHandler listener) {
    this.listener = listener;
  }

  public void map(String json, String prefix) throws TaggedException {
    Object root;
    try {
      // Null or blank text maps with no root, and raises no JSON error.
      root = json == null || json.trim().isEmpty() ? null : new JSONTokener(json).nextValue();
    } catch (JSONException ex) {
      throw new TaggedException("json", "The result is not valid JSON: " + ex.getMessage());
    }
    Item target = useParameters ? context.getContextItem() : context.getRowItem();
    // A Hashtable's order is not fixed, so when two paths name one column, which value wins is not
    // fixed either.
    for (Object entry : mappings.entrySet()) {
      Map.Entry mapping = (Map.Entry) entry;
      Object value = JsonResponseParser.find(root, (String) mapping.getKey());
      if (value != null) {
        // Values are written as their JSON text, so a nested object goes in as JSON.
        target.setAttribute((String) mapping.getValue(), value.toString());
      }
    }
    Object record = JsonResponseParser.find(root, prefix);
    // Only a prefix that points at an object adds unmapped values. An array or a single value adds
    // nothing.
    if (!ignoreUnmapped && record instanceof JSONObject) {
      for (String key : ((JSONObject) record).keySet()) {
        Object value = ((JSONObject) record).get(key);
        // With prefix "/json", key "name" is skipped when "/json/name" is mapped. JSON null values
        // are skipped too. These run after the mappings, so a key equal to a mapped column name
        // overwrites it.
        if (value != JSONObject.NULL && !mappings.containsKey(prefix + "/" + key)) {
          target.setAttribute(key, value.toString());
        }
      }
    }
    if (listener != null) {
      // The handler is told after the values are set. The row is not pushed here.
      listener.onRecord(context);
    }
  }
}
