package RalriLia;

import java.util.Hashtable;

/**
 * The effective connection properties of one connection. Names are looked up the way connect
 * stores them: without spaces or underscores and in lower case.
 */
public class ConnectionSettings {

  private final Hashtable values;

  /** The kind of client, the attribute string and the names the caller gave are not kept. */
  public ConnectionSettings(String kind, String connectionString, Hashtable values, Hashtable given) {
    this.values = values;
  }

  private static String key(String name) {
    // "Max Rows", "max_rows" and "MaxRows" all map to "maxrows".
    return name.replace(" ", "").replace("_", "").toLowerCase();
  }

  public String get(String name) {
    Object value = values.get(key(name));
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(String name, boolean defaultValue) {
    String value = get(name);
    // Only "true", in any case and trimmed, reads as true. Any other non-empty value is false, and
    // an empty value gives the default.
    return StringUtils.isNullOrEmpty(value) ? defaultValue : "true".equalsIgnoreCase(value.trim());
  }

  public int getInt(String name, int defaultValue) {
    try {
      // An unset value throws NullPointerException and a non-number throws NumberFormatException;
      // both give the default.
      return Integer.parseInt(get(name).trim());
    } catch (RuntimeException ex) {
      return defaultValue;
    }
  }

  public void set(String name, String value) {
    // values is the caller's table, not a copy, so set changes that table.
    values.put(key(name), value);
  }
}
