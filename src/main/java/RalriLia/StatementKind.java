package RalriLia;

/**
 * What a statement other than a SELECT does.
 */
public enum StatementKind {
  /**
   * SELECT has no constant here; only the other kinds are listed.
   */
  INSERT, UPDATE, DELETE, EXEC
}
