package RalriLia;

import java.util.Hashtable;

/**
 * Builds the settings of each new connection.
 */
public class ConnectionRegistry {

  private static final ConnectionRegistry instance = new ConnectionRegistry();

  public static ConnectionRegistry getInstance() {
    return instance;
  }

  /**
   * Connections are not pooled, so no attribute string is known before its connection is made.
   */
  public Object lookup(String attrUrl) {
    return null;
  }

  public Object createSettings(String kind, String connStr, Hashtable connectProps, Hashtable allAppProps) {
    // Each call makes new settings. Only connectProps is kept; the kind, connStr and allAppProps
    // are not.
    return new ConnectionSettings(kind, connStr, connectProps, allAppProps);
  }
}
