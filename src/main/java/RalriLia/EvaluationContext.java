package RalriLia;

/**
 * What an expression reads when it is evaluated: column values of the current row, parameter
 * values, and whether text compares with case.
 */
public interface EvaluationContext {

  Object getColumnValue(ColumnRef column);

  Object getParameter(Expression parameter);

  /**
   * Controls how IN, LIKE and comparisons in Criteria treat the case of text.
   */
  boolean isCaseSensitive();
}
