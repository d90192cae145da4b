package RalriLia;

/**
 * The table of a FROM clause: its name, and once resolved, its source and columns.
 */
public class TableRef extends SqlNode {

  private final String schema;
  private final String name;
  private QuerySource source;
  private ColumnList<ColumnRef> columns;

  public TableRef(String schema, String name) {
    this.schema = schema;
    this.name = name;
  }

  public String getSchema() {
    return schema;
  }

  public String getName() {
    return name;
  }

  public QuerySource getSource() {
    return source;
  }

  public void setSource(QuerySource source) {
    this.source = source;
  }

  public ColumnList<ColumnRef> getColumns() {
    return columns;
  }

  public void setColumns(ColumnList<ColumnRef> columns) {
    this.columns = columns;
  }
}
