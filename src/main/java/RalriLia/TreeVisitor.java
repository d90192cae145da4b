package RalriLia;

/**
 * Walks a SELECT: each selected expression, its condition and its order, and every operand below
 * them. A subclass may stop the walk or hand back another node.
 */
class TreeVisitor {

  /**
   * A null statement is returned as is. Otherwise the walk takes the selected columns first, then
   * the condition, then each ORDER BY expression.
   */
  protected SelectStatement visitStatement(SelectStatement statement) throws Exception {
    if (statement == null) {
      return null;
    }
    for (SelectStatement.Column column : statement.getQueryBlock().getColumns()) {
      // A star column has no expression to walk.
      if (!column.isStar()) {
        visitExpression(column.expression);
      }
    }
    if (statement.getQueryBlock().getCriteria() != null) {
      visitExpression(statement.getQueryBlock().getCriteria());
    }
    if (statement.getOrderBy() != null) {
      for (SelectStatement.Order order : statement.getOrderBy()) {
        visitExpression(order.expression);
      }
    }
    return statement;
  }

  /**
   * Operands are walked depth first, in list order, before the expression itself is returned. A
   * null expression throws.
   */
  protected Expression visitExpression(Expression expression) throws Exception {
    for (Expression operand : expression.getOperands()) {
      visitExpression(operand);
    }
    return expression;
  }
}
