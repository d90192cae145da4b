/*
 * Statement node pairing an expression with a source expression, which is also its single child
 * node, plus a read-only flag. It reports that it cannot be rewound, hands itself to a visitor,
 * and clones by deep-copying the expression and source while keeping the same parent.
 */
package RalriLia;

public final class ObjectOperation extends StatementNode {
  private final SourceExpression source;
  private final boolean readOnly;

  public ObjectOperation(Expression pExpression, SourceExpression source, boolean readOnly, ParentNode pParent) {
    super(pExpression, pParent, new NodeList(source));
    this.source = source;
    this.readOnly = readOnly;
  }

  @Override
  public boolean canRewind() {
    return false;
  }

  @Override
  public void accept(NodeVisitor pVisitor) throws Exception {
    pVisitor.visit(this);
  }

  public SourceExpression getSource() {
    return source;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  @Override
  public Object clone() {
    return new ObjectOperation((Expression) getExpression().clone(), (SourceExpression) getSource().clone(), isReadOnly(),
        getParent());
  }
}
