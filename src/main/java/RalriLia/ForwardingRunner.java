package RalriLia;

/**
 * Keeps only the affected-row count from each result.
 */
class ForwardingRunner extends AbstractQueryExecutor {

  @Override
  protected void processResult(QueryResult pResult) throws Exception {
    setAffectedRows(pResult);
  }
}
