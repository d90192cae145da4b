package RalriLia;

/**
 * A node of a statement's plan: the expression it stands for, its parent and its children.
 */
public abstract class StatementNode extends SqlNode {

  private final Expression expression;
  private final ParentNode parent;
  protected final NodeList children;

  /**
   * All three are fixed once built; children is protected so subclasses can reach it.
   */
  protected StatementNode(Expression expression, ParentNode parent, NodeList children) {
    this.expression = expression;
    this.parent = parent;
    this.children = children;
  }

  public Expression getExpression() {
    return expression;
  }

  public ParentNode getParent() {
    return parent;
  }

  /** Whether the node can be run again from its first row; a node can unless it says otherwise. */
  public boolean canRewind() {
    return true;
  }

  /**
   * Declared to throw Exception, so any failure inside a visitor reaches whoever starts the walk.
   */
  public abstract void accept(NodeVisitor visitor) throws Exception;
}
