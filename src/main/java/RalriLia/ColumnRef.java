package RalriLia;

/**
 * A column named in SQL, with the schema and table it was qualified with, if any.
 */
public class ColumnRef extends Expression {

  private final String schema;
  private final String table;
  private final String column;

  public ColumnRef(String schema, String table, String column) {
    // The column name is also the expression's text. Schema and table are null when the reference
    // is not qualified.
    super(Kind.COLUMN, column, null);
    this.schema = schema;
    this.table = table;
    this.column = column;
  }

  public String getSchema() {
    return schema;
  }

  public String getTable() {
    return table;
  }

  public String getColumn() {
    return column;
  }

  @Override
  public Object evaluate(EvaluationContext context) {
    return context.getColumnValue(this);
  }
}
