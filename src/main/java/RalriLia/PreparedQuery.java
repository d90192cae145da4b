package RalriLia;

/**
 * A statement's request made ready to run; once closed it runs no more.
 */
public class PreparedQuery {

  private RequestContext2 request;

  public PreparedQuery(RequestContext2 request) {
    this.request = request;
  }

  public RequestContext2 getRequest() throws TaggedException {
    if (request == null) {
      throw new TaggedException("sql", "The prepared query is closed.");
    }
    return request;
  }

  public void close() {
    request = null;
  }
}
