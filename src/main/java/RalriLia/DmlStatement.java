package RalriLia;

import java.util.List;

/**
 * An INSERT, UPDATE or DELETE: the table, the columns it sets with one list of values per row
 * (UPDATE has one row, DELETE one empty row), and the WHERE that names the rows of an UPDATE or
 * DELETE.
 */
public class DmlStatement extends SqlStatement {

  private final StatementKind kind;
  private final TableRef table;
  private final List<String> columns;
  private final List<List<Expression>> rows;
  private final Criteria where;

  /**
   * The lists are kept as passed, so later changes made by the caller show through.
   */
  public DmlStatement(String sql, StatementKind kind, TableRef table, List<String> columns, List<List<Expression>> rows, Criteria where) {
    this.sql = sql;
    this.kind = kind;
    this.table = table;
    this.columns = columns;
    this.rows = rows;
    this.where = where;
  }

  public StatementKind getKind() {
    return kind;
  }

  public String getTableName() {
    return table.getName();
  }

  public List<String> getColumns() {
    return columns;
  }

  public List<List<Expression>> getRows() {
    return rows;
  }

  public Criteria getWhere() {
    return where;
  }
}
