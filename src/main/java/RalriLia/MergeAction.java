package RalriLia;

/**
 * What a MERGE clause does with a matched row.
 */
public enum MergeAction {
  /**
   * The only action: the matched row is deleted.
   */
  MERGE_DELETE
}
