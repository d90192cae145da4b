package RalriLia;

/**
 * The table of a FROM clause: its name, and once resolved, its source and columns.
 */
public class TableRef extends SqlNode implements TargetStatement {

  private final String catalog;
  private final String schema;
  private final String name;
  private QuerySource source;
  private ColumnList<ColumnRef> columns;

  public TableRef(String schema, String name) {
    this(null, schema, name);
  }

  public TableRef(String catalog, String schema, String name) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
  }

  public static TableRef of(String catalog, String schema, String name) {
    return new TableRef(catalog, schema, name);
  }

  public String getCatalog() {
    return catalog;
  }

  /** The name with its catalog and schema, dotted. */
  public String getFullName() {
    // For example, ("cat", null, "t") gives "cat.t"; null parts are skipped along with their dot.
    StringBuilder full = new StringBuilder();
    for (String part : new String[] {catalog, schema}) {
      if (part != null) {
        full.append(part).append('.');
      }
    }
    return full.append(name).toString();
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

  /** The outermost node of the FROM clause it stands in; a FROM of one table is its own root. */
  public SqlNode getRoot() {
    return this;
  }

  @Override
  public Object clone() {
    // The copy has only the catalog, schema and name; source and columns are not carried over.
    return of(getCatalog(), getSchema(), getName());
  }
}
