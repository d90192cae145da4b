package RalriLia;

/**
 * The HTTP state a client keeps between its requests. Every request of RestClientBase opens its own
 * connection, so there is nothing to keep and reset has nothing to clear.
 */
public class ConnectionState {

  /**
   * Both arguments are ignored and nothing is stored.
   */
  public ConnectionState(Object server, Object log) {
  }

  public void reset() {
  }
}
