package RalriLia;

/**
 * A call of a stored procedure: EXEC[UTE] name [arg, ...], CALL name(arg, ...) or the JDBC escape
 * {call name(arg, ...)}. An argument is "name = value" or, by position, a value. The call is its
 * own function clause and its own list of targets.
 */
public class CallStatement extends SqlStatement {

  private final TableRef procedure;
  private final NodeList<TargetColumn> arguments;

  public CallStatement(String sql, TableRef procedure, NodeList<TargetColumn> arguments) {
    this.sql = sql;
    this.procedure = procedure;
    this.arguments = arguments;
  }

  public StatementKind getKind() {
    return StatementKind.EXEC;
  }

  /**
   * The call is its own function clause, so code reading it finds the procedure and arguments.
   */
  public CallStatement getFunction() {
    return this;
  }

  @Override
  public TargetStatement getTarget() {
    // The target is the procedure's name.
    return procedure;
  }

  public CallStatement getTargets() {
    return this;
  }

  public NodeList<TargetColumn> getColumns() {
    // Arguments in written order, by name or by position.
    return arguments;
  }
}
