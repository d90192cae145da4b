package RalriLia;

/**
 * Tree walk that marks a statement impure when it reads a temp or session table, or calls a
 * volatile function.
 */
class SafetyChecker extends TreeVisitor {

  private boolean foundLocalRef = false;
  private boolean foundFunction = false;

  public boolean isPure() {
    return !foundLocalRef && !foundFunction;
  }

  @Override
  protected SelectStatement visitStatement(SelectStatement pStatement) throws Exception {
    // Joins and subqueries are not checked at this level; the walk just goes on into their parts.
    if (pStatement == null || pStatement.hasJoins() || pStatement.hasSubqueries()) {
      return super.visitStatement(pStatement);
    }
    String objectName = pStatement.getTableName();
    if (TableNames.isTempTable(objectName) || TableNames.isSessionTable(objectName)) {
      foundLocalRef = true;
      // Returns without walking further, since one local reference already makes it impure.
      return pStatement;
    }
    return super.visitStatement(pStatement);
  }

  @Override
  protected SqlExpression visitExpression(SqlExpression pExpression) throws Exception {
    if (pExpression instanceof FunctionCall && TableNames.isVolatileFunction(((FunctionCall) pExpression).getName())) {
      foundFunction = true;
      return pExpression;
    }
    return super.visitExpression(pExpression);
  }
}
