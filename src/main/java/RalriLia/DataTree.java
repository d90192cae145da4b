package RalriLia;

/**
 * The data the engine passes between calls: one attribute store, which ignores the case of names.
 */
public class DataTree {

  private AttributeItem attributes;

  /**
   * Names are compared without case unless true is passed.
   */
  public DataTree() {
    this(false);
  }

  public DataTree(boolean caseSensitive) {
    attributes = new AttributeItem(caseSensitive);
  }

  /** A copy of the tree; a deep copy shares no value lists with the original. */
  public static DataTree copy(DataTree tree, boolean deep) throws TaggedException {
    DataTree copy = new DataTree();
    // A shallow copy shares the same store, so a change made through either tree shows in both.
    copy.attributes = deep ? AttributeItem.copy(tree.attributes) : tree.attributes;
    return copy;
  }

  public AttributeItem getAttributes() {
    return attributes;
  }
}
