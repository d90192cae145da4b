/*
 * Keeps a list of nodes by head, tail and count, making itself the parent of each appended or
 * inserted node.
 */
package RalriLia;

class LinkedNodeList extends ListNode {
    
  private ListNode head = null;
  private ListNode tail = null;
  private int size = 0;

  @Override
  public int getSize(){
    return size;
  }

  @Override
  public ListNode getHead() {
    return head;
  }

  @Override
  public ListNode getTail() {
    return tail;
  }

  @Override
  public int getDepth() {
    return 0;
  }

  @Override
  public void append(ListNode aNode) {
    aNode.setParent(this);
    insertAfter(tail, aNode);
  }

  @Override
  public void insert(ListNode aNode, int aPosition) {
    aNode.setParent(this);
    // position 1 makes the node the only element
    if (aPosition == 1) {
        tail = aNode;
        head = aNode;
        size = 1;
    } else {
        append(aNode);
    }
  }
    
  private void insertAfter(ListNode aInsertAfter, ListNode aNode) {
    // Size grows before the branch, so both the prepend path and the link-after path count the
    // node once. When the list is empty or no anchor is given, the node goes to the front.
    this.size++;
    if (head == null || tail == null || aInsertAfter == null) {
      prepend(aNode);
      return;
    }

    ListNode lNextSibling = aInsertAfter.getNext();
    aInsertAfter.setNext(aNode);
    aNode.setNext(lNextSibling);
      
    if (lNextSibling == null) {
      tail = aNode;
    }
  }

  private void prepend(ListNode aNode) {
    ListNode lReference = head;
    if (lReference == null) {
      tail = aNode;
      head = aNode;
      aNode.setPrevious(null);
      aNode.setNext(null);
    } else {
      aNode.setNext(lReference);
      aNode.setPrevious(null);
      lReference.setPrevious(aNode);
      head = aNode;
    }
  }    
    
}
