package RalriLia;

/**
 * A statement's request made ready to run; once closed it runs no more.
 */
public class PreparedQuery {

  private StatementRequest request;

  public PreparedQuery(StatementRequest request) {
    this.request = request;
  }

  public StatementRequest getRequest() throws TaggedException {
    // Closing drops the request, so every later use fails here.
    if (request == null) {
      throw new TaggedException("sql", "The prepared query is closed.");
    }
    return request;
  }

  public void close() {
    request = null;
  }
}
