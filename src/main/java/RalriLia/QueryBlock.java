package RalriLia;

import java.util.List;

/**
 * The core of a SELECT: what it selects, from which table, and the condition on the rows.
 */
public class QueryBlock {

  private final List<SelectStatement.Column> columns;
  private final TableRef table;
  /**
   * Not final: the criteria may be replaced after parsing, as when pooled values add an IN.
   */
  private Criteria criteria;

  public QueryBlock(List<SelectStatement.Column> columns, TableRef table, Criteria criteria) {
    this.columns = columns;
    this.table = table;
    this.criteria = criteria;
  }

  public List<SelectStatement.Column> getColumns() {
    return columns;
  }

  /** The number of selected columns, with * counted as the table's columns once resolved. */
  public int getColumnCount() {
    int count = 0;
    for (SelectStatement.Column column : columns) {
      // Until the table's columns are known, * counts as one. SELECT *, a gives 2 then, and 6 over
      // a 5-column table once resolved.
      count += column.isStar() ? (table.getColumns() == null ? 1 : table.getColumns().size()) : 1;
    }
    return count;
  }

  public TableRef getTable() {
    return table;
  }

  public Criteria getCriteria() {
    return criteria;
  }

  public void setCriteria(Criteria criteria) {
    this.criteria = criteria;
  }
}
