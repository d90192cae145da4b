package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

/**
 * The rows of a temporary table, which the connection holds in its pool.
 */
public class PooledQuery extends QuerySource {

  private final String tableName;

  public PooledQuery(ConnectionInitializer connection, String tableName) {
    // A pooled table has no table metadata, so no TableInfo is given.
    super(connection, null);
    this.tableName = tableName;
  }

  @Override
  public boolean isRemote() {
    return false;
  }

  @Override
  public ColumnInfo[] getColumns() {
    ResultRows rows = connection.getTempTables().getRows(tableName);
    // A table missing from the pool gives no columns rather than failing.
    return rows == null ? new ColumnInfo[0] : rows.getColumns();
  }

  @Override
  public ResultData fetch(QueryPlan plan, QueryParameters parameters, int maxRows) throws Exception {
    // Reads the whole pooled table: plan, parameters and maxRows do not narrow it, so the engine
    // filters and limits the rows.
    return connection.getTempTables().getRequiredRows(tableName);
  }

  /** The values of a column of a pooled table, or null when the pool has no such column. */
  public Value[] getPooledValues(String schema, String table, String column, String filter) {
    ResultRows rows = connection.getTempTables().getRows(table);
    // A missing table and a missing column both give -1, and so null.
    int index = rows == null ? -1 : rows.findColumn(column);
    if (index < 0) {
      return null;
    }
    // One value per row, in row order.
    Value[] values = new Value[rows.getRowCount()];
    for (int i = 0; i < values.length; i++) {
      values[i] = new Value(rows.getRows().get(i)[index]);
    }
    return values;
  }
}
