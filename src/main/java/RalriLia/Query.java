package RalriLia;

/**
 * A statement as it was asked for: its SQL and the parsed statement.
 */
public class Query implements ConnectionHandle {

  private final SqlStatement statement;

  public Query(SqlStatement statement) {
    this.statement = statement;
  }

  public static Query parse(String sql) {
    return new Query(new SqlParser(sql).parseStatement());
  }

  @Override
  public SqlStatement getStatement() {
    return statement;
  }

  /** The statement when it is a SELECT, else null. */
  public SelectStatement getSelect() {
    // Any other statement gives null; validate in QueryExecutor refuses a query on that result.
    return statement instanceof SelectStatement ? (SelectStatement) statement : null;
  }
}
