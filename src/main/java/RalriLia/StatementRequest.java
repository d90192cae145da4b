/*
 * Bundles a connection handle, a position index, an id, an optional name and a property table for
 * one statement. A caller-supplied non-empty id is kept as given; otherwise the id comes from a
 * static counter shared by all instances and guarded by a lock, so concurrent constructions get
 * distinct numbers until the counter wraps.
 */
package RalriLia;

import java.util.Hashtable;

public class StatementRequest {
  private ConnectionHandle connection;
  private Hashtable<String, Object> properties;
  private final int index;
  private String id = "";
  private String name = "";

  /**
   * The lock and counter are static, so every instance draws from one sequence that starts at 1.
   */
  private static Object idLock = new Object();
  private static int idCounter = 1;

  public StatementRequest(ConnectionHandle connection, int index) {
    this.connection = connection;
    this.index = index;
    // This constructor always draws a generated id.
    this.id = nextId();
  }

  public StatementRequest(ConnectionHandle connection, int index, String id) {
    this.connection = connection;
    this.index = index;
    // A null or empty id falls back to a generated one.
    if (id != null && id.length() > 0) {
      this.id = id;
    } else {
      this.id = nextId();
    }
  }

  public StatementRequest(ConnectionHandle connection, int index, String id, String name) {
    this.connection = connection;
    this.index = index;
    // Only this constructor sets a name; the others leave it empty.
    this.name = name;
    if (id != null && id.length() > 0) {
      this.id = id;
    } else {
      this.id = nextId();
    }
  }

  public ConnectionHandle getConnection() {
    return connection;
  }

  /** The statement the request is made for. */
  public SqlStatement getStatement() {
    // Read from the current connection on each call, so after setConnection() it returns that
    // connection's statement.
    return connection.getStatement();
  }

  public void setConnection(ConnectionHandle connection) {
    this.connection = connection;
  }

  public int getIndex() {
    return index;
  }

  public void setProperties(Hashtable<String, Object> properties) {
    this.properties = properties;
  }

  public Hashtable<String, Object> getProperties() {
    return properties;
  }

  public String getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  private String nextId() {
    String result = "0";
    synchronized (idLock) {
      int currentId = idCounter;
      // When the value handed out is Integer.MAX_VALUE - 1, the counter is reset to 0 and then
      // incremented, so the next id is 1 and earlier ids recur from then on.
      if (idCounter >= Integer.MAX_VALUE - 1) {
        idCounter = 0;
      }
      idCounter++;
      result = Integer.toString(currentId);
    }
    return result;
  }
}
