package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

import java.util.List;

/**
 * Rows held in memory, each an array of values in column order; the cursor moves both ways.
 */
public class ResultRows implements ResultData {

  private final ColumnInfo[] columns;
  private final List<Object[]> rows;
  private int position;
  private ResultListener listener;
  private int affectedRows = -1;

  public ResultRows(ColumnInfo[] columns, List<Object[]> rows) {
    this.columns = columns;
    this.rows = rows;
  }

  /** The result of a statement that changed rows: no columns, only the count. */
  public static ResultRows count(int affectedRows) {
    ResultRows result = new ResultRows(new ColumnInfo[0], new java.util.ArrayList<Object[]>());
    result.affectedRows = affectedRows;
    return result;
  }

  @Override
  public int getAffectedRows() {
    return affectedRows;
  }

  /** The values of a row a script pushed, in the order of the columns. */
  public static Object[] valuesOf(ColumnInfo[] columns, DataTree tree) throws TaggedException {
    MutableItem row = new MutableItem(tree);
    Object[] values = new Object[columns.length];
    for (int i = 0; i < columns.length; i++) {
      values[i] = row.getAttribute(columns[i].getName());
    }
    return values;
  }

  public List<Object[]> getRows() {
    return rows;
  }

  @Override
  public ColumnInfo[] getColumns() {
    return columns;
  }

  @Override
  public boolean next() {
    return moveTo(position + 1);
  }

  @Override
  public boolean previous() {
    return moveTo(position - 1);
  }

  @Override
  public boolean moveTo(int row) {
    position = Math.max(0, Math.min(row, rows.size() + 1));
    if (listener != null) {
      listener.onMove(position);
    }
    return position >= 1 && position <= rows.size();
  }

  @Override
  public Object getValue(int column) {
    return rows.get(position - 1)[column];
  }

  /** The value of a column of the current row as text, or null. */
  public String getString(int column) {
    Object value = getValue(column);
    return value == null ? null : value.toString();
  }

  /** The 0-based number of a column, ignoring case, or -1. */
  public int findColumn(String name) {
    return ColumnInfo.indexOf(columns, name);
  }

  @Override
  public int getRowCount() {
    return rows.size();
  }

  @Override
  public int getType() {
    return java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE;
  }

  @Override
  public void setListener(ResultListener listener) {
    this.listener = listener;
  }

  @Override
  public void close() {
  }
}
