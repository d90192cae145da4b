package RalriLia;

/**
 * How a statement reads its table: the request, the source and the table's metadata.
 */
public class QueryPlan {

  private final StatementRequest request;
  private final QuerySource source;
  private final ExecutionContext context;

  public QueryPlan(QuerySource source, StatementRequest request) {
    this.source = source;
    this.request = request;
    // Each constructor leaves the other's field null: a source plan has no context, and a catalog
    // plan has no source.
    this.context = null;
  }

  /** A catalog read's plan: the context it runs in reads the catalog. */
  public QueryPlan(ExecutionContext context, StatementRequest request) {
    this.source = null;
    this.request = request;
    this.context = context;
  }

  public ExecutionContext getContext() {
    return context;
  }

  public StatementRequest getRequest() {
    return request;
  }

  public QuerySource getSource() {
    return source;
  }
}
