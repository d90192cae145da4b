package RalriLia;

import dropboxcore.ResultData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Statements run on one connection: each is prepared from its request, then run through the
 * connection's query engine.
 */
public class Session {

  private final ConnectionInitializer connection;
  private final boolean readOnly;

  public Session(ConnectionInitializer connection, boolean readOnly) {
    this.connection = connection;
    this.readOnly = readOnly;
  }

  public ConnectionInitializer getConnection() {
    return connection;
  }

  public PreparedQuery prepare(StatementRequest request) throws TaggedException {
    if (readOnly && !(request.getStatement() instanceof SelectStatement)) {
      throw new TaggedException("sql", "The session is read-only: only SELECT statements run in it.");
    }
    return new PreparedQuery(request);
  }

  /** Runs a prepared statement; without parameters it runs with none, and maxRows above 0 caps its rows. */
  public ResultData execute(PreparedQuery query, QueryParameters parameters, int maxRows) throws Exception {
    SqlStatement statement = query.getRequest().getStatement();
    if (parameters == null) {
      parameters = new QueryParameters(new ParamList(statement.getSql(), new ArrayList<String>(), new SqlOptions(connection.getSettings()), false), new HashMap<Object, Object>());
    }
    QueryCommand command = new QueryCommand();
    command.initialize(connection, new Query(statement), parameters, maxRows);
    return command.execute();
  }
}
