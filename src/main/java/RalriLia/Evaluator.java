package RalriLia;

/**
 * The value of an expression that reads no column and no parameter.
 */
public class Evaluator {

  private final Object value;

  /**
   * The expression is evaluated once, here: reading a column or a parameter throws QueryException
   * from the constructor, not later.
   */
  public Evaluator(Expression expression, boolean caseSensitive) {
    this.value = expression.evaluate(new EvaluationContext() {
      public Object getColumnValue(ColumnRef column) {
        throw new QueryException(2, "The expression reads the column " + column.getColumn() + ".");
      }

      public Object getParameter(Expression parameter) {
        throw new QueryException(2, "The expression reads a parameter.");
      }

      public boolean isCaseSensitive() {
        return caseSensitive;
      }
    });
  }

  public ValueType getType() {
    return value == null ? ValueType.NULL : value instanceof Boolean ? ValueType.BOOLEAN : ValueType.VALUE;
  }

  /** The boolean value; nullValue when the value is null. */
  public boolean evaluate(boolean nullValue) {
    // The value must be a Boolean or null; any other value fails the cast.
    return value == null ? nullValue : (Boolean) value;
  }
}
