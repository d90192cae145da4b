package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.Hashtable;
import java.util.Map;

/**
 * A request on a table: the table, what it does, and the values it gives for columns (filters of a
 * query, values to write), keyed by lower-case column name.
 */
public abstract class TableQuery {

  protected String tableName;
  protected Hashtable<String, FilterItem> filters = new Hashtable<String, FilterItem>();
  protected TableInfo table;
  protected OperationType operation;
  private String path;

  /** Takes the call's inputs that name a column or input of the table. */
  public void initialize(TableInfo table, OperationType type, RequestContext context) throws TaggedException {
    tableName = table.getName();
    this.table = table;
    operation = type;
    for (ColumnInfo[] group : new ColumnInfo[][] {table.getColumns(), table.getInputs()}) {
      for (ColumnInfo column : group) {
        String value = context.getAttribute(column.getName());
        ColumnValue out = new ColumnValue(column, value);
        // Only columns the call gives a value for become filters. includeColumn may reject a value
        // or rewrite it in out.
        if (value != null && includeColumn(null, new ColumnValue(column, value), out, false)) {
          // Keyed by the lower-cased name, so an input named like a column replaces that column's
          // filter. The operator is always "=".
          filters.put(column.getName().toLowerCase(), new FilterItem(column, out.value, "="));
        }
      }
    }
  }

  public abstract String buildEndpoint() throws TaggedException;

  /** Whether a column's value goes into the request; the value may be rewritten in outputValue. */
  public boolean includeColumn(RowContext row, ColumnValue columnValue, ColumnValue outputValue, boolean flag) throws TaggedException {
    return true;
  }

  /** The endpoint path, such as "files/list_folder". */
  public String getPath() throws TaggedException {
    // Built on first use and cached; later changes to the query do not rebuild it.
    if (path == null) {
      path = buildEndpoint();
    }
    return path;
  }

  public Map<String, FilterItem> getInputs() {
    return filters;
  }

  public ColumnInfo[] getColumns() {
    return table.getColumns();
  }
}
