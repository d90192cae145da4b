package RalriLia;

/**
 * The value of a procedure argument; an argument of a call is an input.
 */
public class ColumnReference {

  private final Expression value;

  public ColumnReference(Expression value) {
    this.value = value;
  }

  public Expression getValue() {
    return value;
  }

  /**
   * An argument is always an input and never an output.
   */
  public boolean isInput() {
    return true;
  }

  public boolean isOutput() {
    return false;
  }
}
