package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a table: it runs the table's GET script, with the conditions the script marks
 * filterable (column = value, joined by AND) as the script's inputs, and collects the rows the
 * script pushes.
 */
public class QuerySource {

  protected final ConnectionInitializer connection;
  protected final TableInfo table;
  private QuerySource next;

  public QuerySource(ConnectionInitializer connection, TableInfo table) {
    this.connection = connection;
    this.table = table;
  }

  /** The next source of the statement, or null. */
  public QuerySource getNext() {
    return next;
  }

  /** Its rows come from the service. */
  public boolean isRemote() {
    return true;
  }

  public ColumnInfo[] getColumns() {
    return table.getColumns();
  }

  /** Reads the rows; with maxRows above 0 reading stops after that many. */
  public ResultData fetch(QueryPlan plan, QueryParameters parameters, int maxRows) throws Exception {
    Item input = new MutableItem(new DataTree());
    // Entries that are not Criteria are skipped and set no input.
    for (Object condition : (List<?>) plan.getRequest().getProperties().get("DataMetadata")) {
      if (condition instanceof Criteria) {
        addFilter((Criteria) condition, input, parameters);
      }
    }
    ColumnInfo[] columns = table.getColumns();
    List<Object[]> rows = new ArrayList<Object[]>();
    // Each row the script pushes is turned into values using the columns read once before the run.
    connection.runTableScript(table, "GET", input, (engine, tree) -> {
      rows.add(ResultRows.valuesOf(columns, tree));
      // Throwing BreakException ends the script's run once maxRows rows are held. A maxRows of 0
      // or less keeps every row.
      if (maxRows > 0 && rows.size() >= maxRows) {
        throw new BreakException(null);
      }
    });
    return new ResultRows(columns, rows);
  }

  /** Sets an input for a "filterable = value" condition. */
  private void addFilter(Criteria criteria, Item input, QueryParameters parameters) throws TaggedException {
    equality(criteria, table, parameters, input, column -> StringUtils.toBoolean(column.getAttribute("other:filterable"), false));
  }

  /**
   * For a "column = value" condition on a column of the table that it accepts, sets the value as
   * the column's input and answers the column; else null.
   */
  static ColumnInfo equality(Expression condition, TableInfo table, QueryParameters parameters, Item input,
      java.util.function.Predicate<ColumnInfo> accept) throws TaggedException {
    // Only a COMPARE whose operator is "=" qualifies. Any other condition answers null and sets no
    // input.
    if (condition.getKind() != Expression.Kind.COMPARE || !"=".equals(((Criteria) condition).getOperator())) {
      return null;
    }
    Expression left = condition.getOperands().get(0);
    Expression right = condition.getOperands().get(1);
    // The operands are swapped so that "5 = Col" is handled the same as "Col = 5".
    if (!(left instanceof ColumnRef)) {
      Expression swap = left;
      left = right;
      right = swap;
    }
    // The value side must read no column, because it is evaluated against a Row with no data. A
    // name the table does not have answers null.
    ColumnInfo column = left instanceof ColumnRef && !right.readsColumns() ? table.findColumn(((ColumnRef) left).getColumn()) : null;
    if (column == null || !accept.test(column)) {
      return null;
    }
    Object value = right.evaluate(new Row(null, table, parameters, false));
    // The value is converted to the column's type before it is written as the input's text.
    input.setAttribute(column.getName(), SqlTypes.text(SqlTypes.convert(value, column.getType())));
    return column;
  }

  /** The values of one row of a result, as expressions read them. */
  public static class Row implements EvaluationContext {
    private final ResultData data;
    private final TableInfo table;
    private final QueryParameters parameters;
    private final boolean caseSensitive;

    public Row(ResultData data, TableInfo table, QueryParameters parameters, boolean caseSensitive) {
      this.data = data;
      this.table = table;
      this.parameters = parameters;
      this.caseSensitive = caseSensitive;
    }

    @Override
    public Object getColumnValue(ColumnRef ref) {
      try {
        ColumnInfo[] columns = data.getColumns();
        // A column missing from the result throws code 2. Other failures are wrapped with code 2,
        // and a QueryException passes through unwrapped.
        int i = ColumnInfo.indexOf(columns, ref.getColumn());
        if (i >= 0) {
          return data.getValueAs(i, columns[i].getType());
        }
      } catch (QueryException ex) {
        throw ex;
      } catch (Exception ex) {
        throw new QueryException(ex, 2, ex.getMessage());
      }
      throw new QueryException(2, "The column '" + ref.getColumn() + "' is not in the table " + (table == null ? "" : table.getName()) + ".");
    }

    @Override
    public Object getParameter(Expression parameter) {
      if (parameters == null) {
        throw new QueryException(3, "The statement has no parameter values.");
      }
      // The parameter expression's value is the name its value is looked up by.
      return parameters.get((String) parameter.getValue());
    }

    @Override
    public boolean isCaseSensitive() {
      return caseSensitive;
    }
  }
}
