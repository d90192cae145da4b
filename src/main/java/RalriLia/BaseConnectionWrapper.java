package RalriLia;

/**
 * Base of a connection wrapper: made empty, or for auth schemes, a name, settings and flags.
 */
public class BaseConnectionWrapper {

  public BaseConnectionWrapper() {
  }

  /**
   * Keeps none of its arguments.
   */
  public BaseConnectionWrapper(String authSchemes, String name, ConnectionSettings settings, int flags) throws TaggedException {
  }
}
