package RalriLia;

import dropboxcore.ResultData;

/**
 * A statement to run on a connection: the session it runs in, the query, its parameters and the
 * request prepared for it.
 */
public abstract class CommandBase {

  protected ConnectionInitializer session;
  protected Query query;
  protected SqlStatement statement;
  protected StatementRequest request;
  protected QueryParameters parameters;
  protected int maxRows;

  /**
   * The statement is taken from the query once, here. The request is not set here and stays null
   * until a subclass sets it.
   */
  public void initialize(ConnectionInitializer session, Query query, QueryParameters parameters, int maxRows) {
    this.session = session;
    this.query = query;
    this.statement = query.getStatement();
    this.parameters = parameters;
    this.maxRows = maxRows;
  }

  public ConnectionSettings getSettings() {
    return session.getSettings();
  }

  public QueryParameters getParameters() {
    return parameters;
  }

  /**
   * The options come from the parameters' list, so initialize must have run first.
   */
  public SqlOptions getOptions() {
    return parameters.getList().getOptions();
  }

  public abstract ResultData execute() throws Exception;
}
