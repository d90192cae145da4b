package RalriLia;

/**
 * How a statement reads its table: the request, the source and the table's metadata.
 */
public class QueryPlan {

  private final RequestContext2 request;
  private final QuerySource source;

  public QueryPlan(QuerySource source, RequestContext2 request) {
    this.source = source;
    this.request = request;
  }

  public RequestContext2 getRequest() {
    return request;
  }

  public QuerySource getSource() {
    return source;
  }
}
