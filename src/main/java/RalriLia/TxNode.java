package RalriLia;

/**
 * A node that owns a TxChildNode list and names it.
 */
abstract class TxNode extends ListNode {

  /**
   * Names the TxChildNode list this node owns.
   */
  public abstract String getName();
}
