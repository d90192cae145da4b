package RalriLia;

/**
 * The values a column may take.
 */
public class ValueSet {

  private final Value[] values;

  /**
   * The array is stored as given, and getValues returns that same array.
   */
  public ValueSet(Value[] values) {
    this.values = values;
  }

  public Value[] getValues() {
    return values;
  }
}
