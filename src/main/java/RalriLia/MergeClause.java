package RalriLia;

/**
 * A WHEN clause of a MERGE statement: the action it takes.
 */
public class MergeClause {

  /**
   * Final, so a clause keeps the action it was made with.
   */
  protected final MergeAction action;

  public MergeClause(MergeAction action) {
    this.action = action;
  }
}
