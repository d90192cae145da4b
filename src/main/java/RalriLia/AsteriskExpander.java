/*
 * Rewrites a SELECT so that each * in its column list becomes one plain column reference per
 * column of the table's source, in place among the other columns; for example, columns a, *, b
 * over a source with x and y become a, x, y, b. Statements that are not selects, have no block or
 * source, or have no star come back unchanged.
 */
package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes out the columns that * stands for.
 */
public class AsteriskExpander {

  /** The statement with each * replaced by the table's columns; the same statement if it has none. */
  public static SqlStatement expand(SqlStatement statement, QueryEngineBase engine) {
    QueryBlock block = statement.getQueryBlock();
    if (!(statement instanceof SelectStatement) || block == null || block.getTable().getSource() == null) {
      return statement;
    }
    List<SelectStatement.Column> columns = new ArrayList<SelectStatement.Column>();
    boolean star = false;
    for (SelectStatement.Column column : block.getColumns()) {
      if (column.isStar()) {
        star = true;
        for (ColumnInfo info : block.getTable().getSource().getColumns()) {
          columns.add(new SelectStatement.Column(new ColumnRef(null, null, info.getName()), null));
        }
      } else {
        columns.add(column);
      }
    }
    if (!star) {
      return statement;
    }
    SelectStatement select = (SelectStatement) statement;
    // The rebuilt statement keeps the original SQL text, table, criteria, DISTINCT, ordering,
    // limit and offset.
    return new SelectStatement(select.getSql(), new QueryBlock(columns, block.getTable(), block.getCriteria()),
        select.isDistinct(), select.getOrderBy(), select.getLimit(), select.getOffset());
  }
}
