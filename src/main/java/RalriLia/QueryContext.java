package RalriLia;

/**
 * What a request is prepared from: the query, its parameters, and optionally an id and a name.
 */
public class QueryContext {

  /**
   * Package-private and final, so code in this package reads them directly.
   */
  final Query query;
  final QueryParameters parameters;
  final String id;
  final String name;

  public QueryContext(Query query, QueryParameters parameters, String id, String name) {
    this.query = query;
    this.parameters = parameters;
    this.id = id;
    this.name = name;
  }
}
