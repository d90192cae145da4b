package RalriLia;

/**
 * Whether a statement runs as part of a batch. Batches of statements are not supported, so a
 * statement runs on its own.
 */
public class StatementBatch {

  /**
   * Always false, so every statement is run on its own.
   */
  public boolean isActive() {
    return false;
  }
}
