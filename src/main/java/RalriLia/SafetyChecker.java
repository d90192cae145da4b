/*
 * Tree visitor that marks a query as not pure when a statement without a join reads a temp table,
 * or when an expression calls a function whose value changes between calls; isPure() is true only
 * if neither was found.
 */
package RalriLia;

class SafetyChecker extends TreeVisitor {

  private boolean foundLocalRef = false;
  private boolean foundFunction = false;

  public boolean isPure() {
    return !foundLocalRef && !foundFunction;
  }

  @Override
  protected SelectStatement visitStatement(SelectStatement pStatement) throws Exception {
    // Null statements and statements with a join are walked normally without the temp-table check.
    if (pStatement == null || pStatement.getJoin() != null) {
      return super.visitStatement(pStatement);
    }
    if (QueryUtils.isTempTable(pStatement.getTableName())) {
      foundLocalRef = true;
      // Once the flag is set, the statement is returned without visiting its children.
      return pStatement;
    }
    return super.visitStatement(pStatement);
  }

  @Override
  protected Expression visitExpression(Expression pExpression) throws Exception {
    // Only function expressions are tested, by name against the volatile list; a match stops the
    // descent into that expression.
    if (pExpression.getKind() == Expression.Kind.FUNCTION && isVolatileFunction((String) pExpression.getValue())) {
      foundFunction = true;
      return pExpression;
    }
    return super.visitExpression(pExpression);
  }

  /** A function whose value changes from call to call: the clock, randomness or new ids. */
  private static boolean isVolatileFunction(String name) {
    return StringUtils.containsValue(new String[] {"NOW", "GETDATE", "CURRENT_TIMESTAMP", "SYSDATETIME", "RAND", "RANDOM", "NEWID", "UUID"}, name, true);
  }
}
