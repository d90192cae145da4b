package RalriLia;

/**
 * Statements a function runs: a stored procedure is run by its call, so no table is made for it.
 */
public class FunctionStatements {

  /** True when the statement has no target to make, or its target is a procedure of the schema. */
  public static boolean handle(Session session, TargetStatement statement) throws TaggedException {
    // A null statement counts as handled; the result is false only for a target that is not a
    // procedure.
    return statement == null || session.getConnection().getMetadataCache().getTable(statement.getName()).isProcedure();
  }
}
