/*
 * Returns a fresh list holding the query block's table, or an empty list when the statement has
 * none.
 */
package RalriLia;

/**
 * Collects the tables a statement reads.
 */
public class TableCollector {

  public static TableList<TableRef> collect(SqlStatement statement) {
    TableList<TableRef> tables = new TableList<TableRef>();
    if (statement.getQueryBlock() != null) {
      tables.add(statement.getQueryBlock().getTable());
    }
    return tables;
  }
}
