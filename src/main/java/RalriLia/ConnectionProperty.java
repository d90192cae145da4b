package RalriLia;

/**
 * Connection settings the query engine reads.
 */
public enum ConnectionProperty {
  /**
   * Settings are looked up by the constant's name, so renaming a constant changes the setting that
   * is read.
   */
  ExpandAsteriskColumn, SupportNoTableQuery, AllowEvaluateCriteria
}
