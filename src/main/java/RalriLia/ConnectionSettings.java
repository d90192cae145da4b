package RalriLia;

import java.util.Hashtable;

/**
 * The effective connection properties of one connection. Names are looked up the way connect
 * stores them: without spaces or underscores and in lower case.
 */
public class ConnectionSettings {

  private final String kind;
  private final String connectionString;
  private final Hashtable values;
  private final Hashtable given;

  public ConnectionSettings(String kind, String connectionString, Hashtable values, Hashtable given) {
    this.kind = kind;
    this.connectionString = connectionString;
    this.values = values;
    this.given = given;
  }

  private static String key(String name) {
    return name.replace(" ", "").replace("_", "").toLowerCase();
  }

  public String get(String name) {
    Object value = values.get(key(name));
    return value == null ? null : value.toString();
  }

  public Object getObject(String name) {
    return values.get(key(name));
  }

  public boolean getBoolean(String name, boolean defaultValue) {
    String value = get(name);
    return StringUtils.isNullOrEmpty(value) ? defaultValue : "true".equalsIgnoreCase(value.trim());
  }

  public int getInt(String name, int defaultValue) {
    try {
      return Integer.parseInt(get(name).trim());
    } catch (RuntimeException ex) {
      return defaultValue;
    }
  }

  /** True when the caller named the property, rather than it taking its default. */
  public boolean isGiven(String name) {
    return given.containsKey(key(name));
  }

  public void set(String name, String value) {
    values.put(key(name), value);
  }

  public String getKind() {
    return kind;
  }

  public String getConnectionString() {
    return connectionString;
  }
}
