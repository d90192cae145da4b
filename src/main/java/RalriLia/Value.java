package RalriLia;

/**
 * A single value, as a column holds it.
 */
public class Value {

  private final Object value;

  /**
   * Keeps the reference it is given. Null is allowed and is what get then returns.
   */
  public Value(Object value) {
    this.value = value;
  }

  public Object get() {
    return value;
  }
}
