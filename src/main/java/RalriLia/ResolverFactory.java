package RalriLia;

/**
 * Makes the resolver of a query's names: the tables it reads.
 */
public class ResolverFactory {

  public static TableList<TableRef> create(Query query, QueryExecutor executor) {
    // The list holds the tables TableCollector collects from the query's statement.
    return TableCollector.collect(query.getStatement());
  }
}
