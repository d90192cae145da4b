package RalriLia;

/**
 * The kind of value an expression folds to.
 */
public enum ValueType {
  /**
   * A folded result is exactly one of these three kinds.
   */
  NULL, BOOLEAN, VALUE
}
