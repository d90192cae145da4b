package RalriLia;

/**
 * A node of parsed SQL.
 */
public abstract class SqlNode {

  protected SqlNode() {
  }

  /** A node read in a parse context; the node's own constructor reads it, the context is not kept. */
  protected SqlNode(ParseContext context) {
  }

  /**
   * The visitor is handed this node alone; no child nodes are walked here.
   */
  public void accept(NodeVisitor visitor) throws Exception {
    visitor.visit(this);
  }

  /** A node of this class holds no state, so there is nothing to copy. */
  protected void copyFrom(SqlNode other) {
  }
}
