package RalriLia;

/**
 * The options a statement runs with, read from the connection's settings.
 */
public class SqlOptions implements Cloneable {

  private final ConnectionSettings settings;

  public SqlOptions(ConnectionSettings settings) {
    this.settings = settings;
  }

  public String get(String name) {
    return settings.get(name);
  }

  /** In passthrough mode the SQL is handed on without the engine's own metadata work. */
  public boolean isPassthrough() {
    return settings.getBoolean("QueryPassthrough", false);
  }

  @Override
  public Object clone() {
    // The copy shares the same settings object, so a later change to those settings shows in both.
    return new SqlOptions(settings);
  }
}
