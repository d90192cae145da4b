/*
 * Drives one SELECT through a fixed order of steps: run calls prepare, up to ten optimize passes,
 * processCriteria and beforeExecute, then the subclass's execute (skipped when state is 2), and
 * finally processResult. refreshMetadata sets tableInfo and attaches the table's source, and later
 * steps read both. Criteria moved to localCriteria by markCriteriaLocal are still applied to the
 * rows. getMaxRows and getDataMetadata tell a subclass how many rows and which conditions the
 * source may use. processResult buffers the rows, filters them, then either counts them or sorts,
 * projects, deduplicates and slices them.
 */
package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs a SELECT over one table: prepare (resolve the table and its columns), optimize, process the
 * criteria, execute (read the table's rows from its source, which sends the filterable criteria to
 * the service), and process the result, which applies locally what the service does not: WHERE,
 * ORDER BY, DISTINCT, COUNT, TOP, LIMIT and OFFSET, MaxRows and the selected columns.
 */
public abstract class QueryEngineBase {

  protected SqlStatement statement;
  protected SqlOptions options;
  protected StatementBatch batch = new StatementBatch();
  protected ConnectionInitializer connection;
  protected TableInfo tableInfo;
  protected QueryPlan metadata;
  protected ResultData result;
  protected QueryParameters parameters;
  /** 2 when the statement can return no row. */
  protected int state;
  private SqlStatement savedStatement;
  /**
   * Criteria to be tested on the rows here; markCriteriaLocal builds it, and processResult ANDs it
   * with the block's criteria.
   */
  private Criteria localCriteria;
  /**
   * The statement's own MaxRows; cap combines it with the connection's setting.
   */
  private int statementMaxRows;

  /**
   * Must be called before run; it only stores its arguments and resolves nothing.
   */
  public void initialize(ConnectionInitializer connection, SqlStatement statement, SqlOptions options, QueryParameters parameters, int maxRows) {
    this.connection = connection;
    this.statement = statement;
    this.options = options;
    this.parameters = parameters;
    this.statementMaxRows = maxRows;
  }

  public ResultData run() throws Exception {
    // prepare must come first: it attaches the source that getSource reads below.
    prepare();
    // The loop stops at the first pass where optimize returns false, so the base class makes no
    // extra pass.
    for (int pass = 0; pass < 10 && optimize(); pass++) {
      // Each pass may simplify the statement further.
    }
    processCriteria();
    beforeExecute();
    // When state is 2, execute is never called; the empty rows still go through processResult, so
    // the column layout is kept and a COUNT comes out as 0.
    ResultData rows = state == 2 ? new ResultRows(getSource().getColumns(), new ArrayList<Object[]>()) : execute();
    result = processResult(rows);
    return result;
  }

  protected void prepare() throws Exception {
    refreshMetadata();
  }

  private QueryBlock block() {
    return statement.getQueryBlock();
  }

  /** Resolves the FROM table to its metadata and source, and checks the columns the SQL names. */
  protected void refreshMetadata() throws Exception {
    TableRef table = block().getTable();
    QuerySource source;
    // Temp and system tables have no tableInfo, so their named columns are checked against the
    // source's columns only.
    if (QueryUtils.isTempTable(table.getName())) {
      tableInfo = null;
      source = new PooledQuery(connection, table.getName());
    } else if (QueryUtils.isSystemTable(table.getName())) {
      tableInfo = null;
      source = new CatalogSource(connection, statement);
    } else {
      tableInfo = connection.getMetadataCache().getTable(table.getName());
      if (tableInfo.isProcedure()) {
        throw new TaggedException("sql", tableInfo.getName() + " is a stored procedure; run it with EXEC.");
      }
      source = new QuerySource(connection, tableInfo);
    }
    table.setSource(source);
    List<ColumnRef> named = new ArrayList<ColumnRef>();
    // Aliases are lowercased so an ORDER BY item that names an alias is not checked as a table
    // column; with "SELECT Name AS n ... ORDER BY N", N is skipped.
    Set<String> aliases = new LinkedHashSet<String>();
    for (SelectStatement.Column column : block().getColumns()) {
      if (!column.isStar()) {
        column.expression.collectColumns(named);
        if (column.alias != null) {
          aliases.add(column.alias.toLowerCase());
        }
      }
    }
    if (block().getCriteria() != null) {
      block().getCriteria().collectColumns(named);
    }
    if (statement.getOrderBy() != null) {
      for (SelectStatement.Order order : statement.getOrderBy()) {
        if (!(order.expression instanceof ColumnRef && aliases.contains(((ColumnRef) order.expression).getColumn().toLowerCase()))) {
          order.expression.collectColumns(named);
        }
      }
    }
    for (ColumnRef ref : named) {
      // A column is accepted when either the source's columns or tableInfo knows it.
      if (ColumnInfo.indexOf(source.getColumns(), ref.getColumn()) < 0 && (tableInfo == null || tableInfo.findColumn(ref.getColumn()) == null)) {
        throw new TaggedException("sql", "The column '" + ref.getColumn() + "' is not in the table " + table.getName() + ".");
      }
    }
  }

  public boolean optimize() throws Exception {
    return false;
  }

  /** Criteria that cannot go to the source are evaluated here. */
  public void processCriteria() throws Exception {
    // The base canPassCriteria answers true, so nothing is kept locally unless a subclass
    // overrides it.
    if (!canPassCriteria()) {
      markCriteriaLocal();
    }
  }

  public boolean canPassCriteria() {
    return true;
  }

  /** Keeps the statement's criteria to evaluate them on the rows. */
  protected void markCriteriaLocal() {
    // and returns the other side when one is null and returns the shared instance once, so the
    // same criteria are not doubled.
    localCriteria = and(localCriteria, block().getCriteria());
  }

  protected void removeCriteria() {
    block().setCriteria(null);
  }

  public void beforeExecute() throws Exception {
  }

  protected QuerySource getSource() {
    return block().getTable().getSource();
  }

  protected abstract ResultData execute() throws Exception;

  /** The conditions the source may send to the service: those the criteria join with AND. */
  protected Object getDataMetadata() {
    List<Expression> conditions = new ArrayList<Expression>();
    // Local criteria win over the block's. For (A=1 AND B=2) AND C=3 the list is [A=1, B=2, C=3];
    // an OR stays one entry.
    conjuncts(localCriteria != null ? localCriteria : block().getCriteria(), conditions);
    return conditions;
  }

  /**
   * Flattens AND trees depth-first, left operand first; a null adds nothing.
   */
  static void conjuncts(Expression criteria, List<Expression> conditions) {
    if (criteria != null && criteria.getKind() == Expression.Kind.AND) {
      conjuncts(criteria.getOperands().get(0), conditions);
      conjuncts(criteria.getOperands().get(1), conditions);
    } else if (criteria != null) {
      conditions.add(criteria);
    }
  }

  /** The number of selected columns. */
  protected int getColumnSpec() {
    return block().getColumnCount();
  }

  protected QueryPlan createMetadata(QuerySource source, StatementRequest request) {
    return new QueryPlan(source, request);
  }

  protected void saveStatement(SqlStatement statement) {
    savedStatement = statement;
  }

  protected void setStatement(SqlStatement statement) {
    this.statement = statement;
  }

  private boolean isAggregate() {
    for (SelectStatement.Column column : block().getColumns()) {
      if (!column.isStar() && column.expression.getKind() == Expression.Kind.FUNCTION) {
        return true;
      }
    }
    return false;
  }

  private SelectStatement select() {
    return (SelectStatement) statement;
  }

  /** The rows the source must read: all of them when rows are filtered, sorted or counted here. */
  protected int getMaxRows() {
    // Filtering, sorting, DISTINCT or a function column here needs every row, and 0 means no
    // limit.
    if (localCriteria != null || block().getCriteria() != null || statement.getOrderBy() != null || select().isDistinct() || isAggregate()) {
      return 0;
    }
    int max = cap();
    Integer limit = statement.getLimit();
    if (limit != null) {
      // With cap 100, LIMIT 10 and OFFSET 5 this is min(100, 15) = 15; with no cap it is 15.
      max = max > 0 ? Math.min(max, limit + select().getOffset()) : limit + select().getOffset();
    }
    return max;
  }

  /** The cap of the statement's MaxRows and the connection's MaxRows, or 0 for none. */
  private int cap() {
    // -1 stands for an unset connection MaxRows.
    int setting = connection.getSettings().getInt("MaxRows", -1);
    // Both set: the smaller wins, e.g. 50 and 20 give 20. Otherwise the positive one is used, or 0
    // when neither is positive.
    if (statementMaxRows > 0 && setting > 0) {
      return Math.min(statementMaxRows, setting);
    }
    return Math.max(0, Math.max(statementMaxRows, setting));
  }

  /** Applies the criteria, order, selected columns and limits to the rows the source read. */
  protected ResultData processResult(ResultData rows) throws Exception {
    // Comparisons are case-sensitive only when QueryEngineMode is exactly "CaseSensitive".
    boolean caseSensitive = "CaseSensitive".equals(options.get("QueryEngineMode"));
    ColumnInfo[] columns = rows.getColumns();
    List<Object[]> typed = new ArrayList<Object[]>();
    // Buffers every row, converted to its column's type, so the rows can be revisited by position.
    while (rows.next()) {
      Object[] values = new Object[columns.length];
      for (int i = 0; i < values.length; i++) {
        values[i] = rows.getValueAs(i, columns[i].getType());
      }
      typed.add(values);
    }
    ResultRows source = new ResultRows(columns, typed);
    // The row context reads through source, so each moveTo changes what expressions see.
    QuerySource.Row row = new QuerySource.Row(source, tableInfo, parameters, caseSensitive);
    Criteria criteria = withoutInputs(and(localCriteria, block().getCriteria()));
    List<Integer> kept = new ArrayList<Integer>();
    // Positions start at 1; the loop ends when moveTo fails.
    for (int i = 1; source.moveTo(i); i++) {
      // Only a TRUE result keeps a row; a null or FALSE result drops it.
      if (criteria == null || Boolean.TRUE.equals(criteria.evaluate(row))) {
        kept.add(i);
      }
    }
    List<SelectStatement.Column> selected = block().getColumns();
    // The aggregate path returns before ORDER BY, DISTINCT, OFFSET, LIMIT and the cap.
    if (isAggregate()) {
      return aggregate(selected, source, row, kept);
    }
    List<SelectStatement.Order> orderBy = statement.getOrderBy();
    if (orderBy != null) {
      List<Object[]> keys = new ArrayList<Object[]>();
      for (int i : kept) {
        source.moveTo(i);
        // The last slot holds the row's position, so the sorted keys can rebuild kept.
        Object[] key = new Object[orderBy.size() + 1];
        for (int k = 0; k < orderBy.size(); k++) {
          key[k] = orderExpression(orderBy.get(k).expression, selected).evaluate(row);
        }
        key[orderBy.size()] = i;
        keys.add(key);
      }
      keys.sort((a, b) -> {
        for (int k = 0; k < orderBy.size(); k++) {
          // Nulls sort first when ascending; negating for descending puts them last. List.sort is
          // stable, so ties keep their source order.
          int c = a[k] == null ? (b[k] == null ? 0 : -1) : b[k] == null ? 1 : Expression.compare(a[k], b[k], caseSensitive);
          if (c != 0) {
            return orderBy.get(k).descending ? -c : c;
          }
        }
        return 0;
      });
      kept.clear();
      for (Object[] key : keys) {
        kept.add((Integer) key[orderBy.size()]);
      }
    }
    List<ColumnInfo> outputColumns = new ArrayList<ColumnInfo>();
    List<Object[]> output = new ArrayList<Object[]>();
    // Lists compare by value, so DISTINCT drops rows whose projected values are all equal.
    Set<List<Object>> seen = new LinkedHashSet<List<Object>>();
    for (int i : kept) {
      source.moveTo(i);
      List<Object> values = new ArrayList<Object>();
      for (SelectStatement.Column column : selected) {
        if (column.isStar()) {
          for (int c = 0; c < columns.length; c++) {
            values.add(source.getValue(c));
          }
        } else {
          values.add(column.expression.evaluate(row));
        }
      }
      if (!select().isDistinct() || seen.add(values)) {
        output.add(values.toArray());
      }
    }
    // n counts output columns; a star adds every source column and advances n for each.
    for (int c = 0, n = 0; c < selected.size(); c++) {
      SelectStatement.Column column = selected.get(c);
      if (column.isStar()) {
        for (ColumnInfo info : columns) {
          outputColumns.add(info);
          n++;
        }
      } else {
        outputColumns.add(describe(column, columns, output, n++));
      }
    }
    // An offset past the end gives no rows. With 7 rows, OFFSET 5 and LIMIT 10, from is 5 and to
    // is 7.
    int from = Math.min(select().getOffset(), output.size());
    int to = output.size();
    if (statement.getLimit() != null) {
      to = Math.min(to, from + statement.getLimit());
    }
    // The cap counts from the offset, like LIMIT.
    if (cap() > 0) {
      to = Math.min(to, from + cap());
    }
    return new ResultRows(outputColumns.toArray(new ColumnInfo[0]), new ArrayList<Object[]>(output.subList(from, to)));
  }

  /** An ORDER BY item: a selected column's alias or number stands for its expression. */
  private static Expression orderExpression(Expression expression, List<SelectStatement.Column> selected) {
    // An alias is tried first. With SELECT a, b, ORDER BY 2 sorts by b; a number out of range or
    // at a star stays a constant literal.
    if (expression instanceof ColumnRef) {
      for (SelectStatement.Column column : selected) {
        if (column.alias != null && column.alias.equalsIgnoreCase(((ColumnRef) expression).getColumn())) {
          return column.expression;
        }
      }
    }
    if (expression.getKind() == Expression.Kind.LITERAL && expression.getValue() instanceof BigDecimal) {
      int n = ((BigDecimal) expression.getValue()).intValue();
      if (n >= 1 && n <= selected.size() && !selected.get(n - 1).isStar()) {
        return selected.get(n - 1).expression;
      }
    }
    return expression;
  }

  /** The description of a selected expression: its column's, or one from its values. */
  private ColumnInfo describe(SelectStatement.Column column, ColumnInfo[] columns, List<Object[]> output, int n) {
    String table = tableInfo == null ? block().getTable().getName() : tableInfo.getName();
    ColumnInfo info;
    if (column.expression instanceof ColumnRef) {
      info = columns[ColumnInfo.indexOf(columns, ((ColumnRef) column.expression).getColumn())].copy();
    } else {
      Object sample = null;
      for (Object[] values : output) {
        // Takes the first non-null value in column n; when all are null the type is VARCHAR. The
        // third output column without an alias is named EXPR3.
        sample = sample != null ? sample : values[n];
      }
      int type = sample instanceof Number ? java.sql.Types.DECIMAL : sample instanceof Boolean ? java.sql.Types.BOOLEAN
          : sample instanceof java.sql.Timestamp ? java.sql.Types.TIMESTAMP : java.sql.Types.VARCHAR;
      info = new ColumnInfo(table, column.alias != null ? column.alias : "EXPR" + (n + 1), type);
    }
    if (column.alias != null) {
      info.setLabel(column.alias);
    }
    return info;
  }

  /** COUNT(*) or COUNT(column) over the rows, as one row. */
  private ResultRows aggregate(List<SelectStatement.Column> selected, ResultRows source, QuerySource.Row row, List<Integer> kept) throws TaggedException {
    String table = tableInfo == null ? block().getTable().getName() : tableInfo.getName();
    ColumnInfo[] columns = new ColumnInfo[selected.size()];
    Object[] values = new Object[selected.size()];
    for (int c = 0; c < selected.size(); c++) {
      SelectStatement.Column column = selected.get(c);
      Expression e = column.expression;
      // Every selected column must be COUNT with exactly one argument; any other column fails the
      // whole statement.
      if (e == null || e.getKind() != Expression.Kind.FUNCTION || !"COUNT".equals(e.getValue()) || e.getOperands().size() != 1) {
        throw new TaggedException("sql", "Only COUNT(*) and COUNT(column) can be selected together without GROUP BY.");
      }
      Expression argument = e.getOperands().get(0);
      int count = 0;
      for (int i : kept) {
        source.moveTo(i);
        // A literal * counts every kept row; any other argument counts only rows where it is not
        // null.
        if ("*".equals(argument.getValue()) && argument.getKind() == Expression.Kind.LITERAL || argument.evaluate(row) != null) {
          count++;
        }
      }
      columns[c] = new ColumnInfo(table, column.alias != null ? column.alias : "COUNT", java.sql.Types.INTEGER);
      values[c] = count;
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    rows.add(values);
    return new ResultRows(columns, rows);
  }

  private static Criteria asCriteria(Expression e) {
    // Wraps a non-Criteria operand as a TRUTH criteria so withoutInputs can recurse into it.
    return e instanceof Criteria ? (Criteria) e : Criteria.of(Expression.Kind.TRUTH, null, new ArrayList<Expression>(List.of(e)), false);
  }

  private static Criteria and(Criteria a, Criteria b) {
    if (a == null || b == null || a == b) {
      return a == null ? b : a;
    }
    return Criteria.of(Expression.Kind.AND, null, new ArrayList<Expression>(List.of(a, b)), false);
  }

  /**
   * The criteria without the conditions on the table's inputs (such as StartTime of Events): the
   * script sends those to the service, and rows have no such column to test.
   */
  private Criteria withoutInputs(Criteria criteria) {
    // Temp and system tables have no inputs, so their criteria stay whole.
    if (criteria == null || tableInfo == null) {
      return criteria;
    }
    if (criteria.getKind() == Expression.Kind.AND) {
      // Halves that are dropped become null, and and then keeps the other half. "StartTime = ? AND
      // Name = 'x'" becomes "Name = 'x'".
      return and(withoutInputs(asCriteria(criteria.getOperands().get(0))), withoutInputs(asCriteria(criteria.getOperands().get(1))));
    }
    List<ColumnRef> refs = new ArrayList<ColumnRef>();
    criteria.collectColumns(refs);
    // A non-AND condition that reads any input column is dropped whole, such as an OR that names
    // one.
    for (ColumnRef ref : refs) {
      ColumnInfo column = tableInfo.findColumn(ref.getColumn());
      if (column != null && tableInfo.isInput(column)) {
        return null;
      }
    }
    return criteria;
  }
}
