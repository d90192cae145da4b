package RalriLia;

import java.util.List;

/**
 * Statements given together, run in their order.
 */
public class StatementBlock extends SqlStatement {

  /**
   * The caller's list is kept, not copied; its order is the run order.
   */
  private final List<TargetStatement> statements;

  public StatementBlock(List<TargetStatement> statements) {
    this.statements = statements;
  }

  public List<TargetStatement> getStatements() {
    return statements;
  }
}
