package RalriLia;

/**
 * A raw connection, wrapped.
 */
public class WrappedConnection {

  public WrappedConnection(RawConnection connection) {
  }
}
