package RalriLia;

/**
 * A node of a linked tree: its parent and its siblings, and, as a list, the nodes it holds.
 */
abstract class ListNode {

  private ListNode parent;
  private ListNode next;
  private ListNode previous;

  public abstract int getSize();

  public abstract ListNode getHead();

  public abstract ListNode getTail();

  public abstract int getDepth();

  public abstract void append(ListNode node);

  /** Puts the node at a position counted from 1. */
  public abstract void insert(ListNode node, int position);

  /** The kind of node: its class's name unless the class says otherwise. */
  public String getType() {
    // An anonymous class gives "".
    return getClass().getSimpleName();
  }

  /** The text the node is shown with: its type unless the class says otherwise. */
  public String getLabel() {
    return getType();
  }

  public ListNode getParent() {
    return parent;
  }

  /**
   * Only records the link; the node is not added to the parent's list here.
   */
  public void setParent(ListNode parent) {
    this.parent = parent;
  }

  /** The node this one belongs to: its parent unless the class says otherwise. */
  public ListNode getOwner() {
    return getParent();
  }

  public ListNode getNext() {
    return next;
  }

  /**
   * The other node's previous link is not updated; keeping both in step is up to the caller.
   */
  public void setNext(ListNode next) {
    this.next = next;
  }

  public void setPrevious(ListNode previous) {
    this.previous = previous;
  }
}
