/*
 * Each set call converts a string value by its kind, with null becoming JSON null. It then walks
 * the path's steps from the root, creating objects, and arrays for indexed steps, until it stores
 * the value at the last step. Repeated calls build up one shared tree in root, and toString
 * renders that tree.
 */
package RalriLia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.math.BigDecimal;

/**
 * Builds a JSON body from values set by path, such as "/json/members[0]/member/email". The path
 * "/json" is the body itself.
 */
public class RequestArgs {

  private Object root;
  private boolean formatted;

  public void setFormatted(boolean formatted) {
    this.formatted = formatted;
  }

  /** Sets JSON text as it is. */
  public void set(String path, String rawJson) throws TaggedException {
    set(path, rawJson, ArgumentOptions.RAW);
  }

  public void set(String path, String value, ArgumentOptions kind) throws TaggedException {
    Object json;
    try {
      switch (kind) {
        case RAW:
          // A RAW value is parsed as JSON text, so "[1,2]" stores an array and "abc" stores the
          // string abc.
          json = value == null ? JSONObject.NULL : new JSONTokener(value).nextValue();
          break;
        case BOOLEAN:
          json = value == null ? JSONObject.NULL : StringUtils.toBoolean(value, false);
          break;
        case NUMBER:
          // The value is trimmed before parsing, so " 12.50 " stores the number 12.50.
          json = value == null ? JSONObject.NULL : new BigDecimal(value.trim());
          break;
        default:
          json = value == null ? JSONObject.NULL : value;
      }
    } catch (JSONException | NumberFormatException ex) {
      // Both a malformed RAW value and a non-numeric NUMBER value end up here as a json-tagged
      // error.
      throw new TaggedException("json", "The value '" + value + "' for " + path + " is not valid " + kind + " JSON.");
    }
    // The leading slash is optional, so "json/a" and "/json/a" address the same place.
    String[] steps = StringUtils.split(path.startsWith("/") ? path.substring(1) : path, "/");
    if (!steps[0].equals("json")) {
      throw new TaggedException("json", "The path " + path + " does not start with /json.");
    }
    // The path "/json" alone replaces the whole body with the value.
    if (steps.length == 1) {
      root = json;
      return;
    }
    // Setting below /json discards a root that is not an object, such as an earlier raw array, and
    // starts a new object.
    if (!(root instanceof JSONObject)) {
      root = new JSONObject();
    }
    Object node = root;
    for (int i = 1; i < steps.length; i++) {
      String step = steps[i];
      int index = -1;
      // A step such as "members[0]" gives the index 0 and the name "members". The check
      // indexOf('[') > 0 requires a name before the bracket, so "[0]" alone is taken as a plain
      // key.
      if (step.endsWith("]") && step.indexOf('[') > 0) {
        index = Integer.parseInt(step.substring(step.indexOf('[') + 1, step.length() - 1));
        step = step.substring(0, step.indexOf('['));
      }
      boolean last = i == steps.length - 1;
      // The cast holds because node is only ever the root object or a value the loop has just
      // ensured is a JSONObject.
      JSONObject object = (JSONObject) node;
      if (index < 0) {
        if (last) {
          object.put(step, json);
        } else {
          // A non-object value already in the way is overwritten by a new object, so later paths
          // can go deeper.
          if (!(object.opt(step) instanceof JSONObject)) {
            object.put(step, new JSONObject());
          }
          node = object.get(step);
        }
      } else {
        if (!(object.opt(step) instanceof JSONArray)) {
          object.put(step, new JSONArray());
        }
        JSONArray array = object.getJSONArray(step);
        if (last) {
          // JSONArray.put pads any gap with nulls, so setting index 2 in an empty array gives
          // [null,null,value].
          array.put(index, json);
        } else {
          if (!(array.opt(index) instanceof JSONObject)) {
            array.put(index, new JSONObject());
          }
          node = array.get(index);
        }
      }
    }
  }

  /** The JSON text; empty when nothing was set. */
  @Override
  public String toString() {
    // An empty string is returned only when set was never called; setting null at "/json" returns
    // "null".
    if (root == null) {
      return "";
    }
    if (root instanceof JSONObject) {
      return formatted ? ((JSONObject) root).toString(2) : root.toString();
    }
    // A non-object root is rendered as a JSON value, so a string root comes out quoted.
    return root == JSONObject.NULL ? "null" : JSONObject.valueToString(root);
  }
}
