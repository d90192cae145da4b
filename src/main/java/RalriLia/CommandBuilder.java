/*
 * Turns a query context into a statement request and runs a parsed statement by its class. DML
 * goes to DmlEngine, CALL to StatementFunctionExecutor, SELECT to CriteriaQueryEngine, and any
 * other class is refused. Build reads the parameters back from the request's "Parameters"
 * property, so it needs a request that prepare has filled.
 */
package RalriLia;

import dropboxcore.ResultData;

import java.util.Hashtable;

/**
 * Prepares the request of a statement and builds its result with the query engine.
 */
public class CommandBuilder {

  private final ConnectionInitializer session;
  private final ConnectionSettings settings;
  private final int maxRows;

  public CommandBuilder(ConnectionInitializer session, ConnectionSettings settings, int maxRows) {
    this.session = session;
    this.settings = settings;
    this.maxRows = maxRows;
  }

  public StatementRequest prepare(QueryContext context) {
    StatementRequest request = new StatementRequest(context.query, 1, context.id, context.name);
    Hashtable<String, Object> properties = new Hashtable<String, Object>();
    // Hashtable rejects null values, so a context whose parameters are null makes this put throw
    // NullPointerException.
    properties.put("Parameters", context.parameters);
    request.setProperties(properties);
    return request;
  }

  /** Runs the SELECT of the request with the query engine. */
  public ResultData build(StatementRequest request, SqlStatement statement, SqlOptions options) throws Exception {
    // DML and CALL are tested before the SELECT check, so only a statement that is none of the
    // three reaches the error. Only the SELECT engine gets maxRows.
    if (statement instanceof DmlStatement) {
      return new DmlEngine(session, (DmlStatement) statement, (QueryParameters) request.getProperties().get("Parameters"), options).run();
    }
    if (statement instanceof CallStatement) {
      StatementFunctionExecutor executor = new StatementFunctionExecutor();
      executor.initialize(session, (CallStatement) statement, (QueryParameters) request.getProperties().get("Parameters"));
      return executor.execute();
    }
    if (!(statement instanceof SelectStatement)) {
      throw new TaggedException("sql", "Only SELECT statements return rows.");
    }
    CriteriaQueryEngine engine = new CriteriaQueryEngine();
    engine.initialize(session, statement, options, (QueryParameters) request.getProperties().get("Parameters"), maxRows);
    return engine.run();
  }
}
