/*
 * Runs a parsed INSERT, UPDATE or DELETE in one pass. run evaluates every VALUES expression first
 * and then branches on the target. A temporary table stores the rows in the connection. A schema
 * table is first checked: the connection must not be read-only, and the table, its script method
 * and each set column must be valid. Its script is then run once per value row and key, and the
 * rows the script pushes are counted. keys finds the affected keys by running a SELECT of the key
 * column, with the statement's WHERE, through CriteriaQueryEngine.
 */
package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an INSERT, UPDATE or DELETE. A temporary table keeps inserted rows in the connection; with
 * Readonly=True nothing else is written. A table of the schema runs its script's POST block once
 * per inserted row, or its MERGE or DELETE block once per row the WHERE selects, with that row's
 * key and the values set as inputs. The count is the rows the script pushes.
 */
public class DmlEngine {

  private final ConnectionInitializer connection;
  private final DmlStatement statement;
  private final QueryParameters parameters;
  private final SqlOptions options;

  public DmlEngine(ConnectionInitializer connection, DmlStatement statement, QueryParameters parameters, SqlOptions options) {
    this.connection = connection;
    this.statement = statement;
    this.parameters = parameters;
    this.options = options;
  }

  public ResultData run() throws Exception {
    StatementKind kind = statement.getKind();
    List<Object[]> rows = new ArrayList<Object[]>();
    for (List<Expression> values : statement.getRows()) {
      Object[] row = new Object[values.size()];
      for (int i = 0; i < row.length; i++) {
        // Every value is evaluated once, before any table check, against a Row built with only the
        // parameters.
        row[i] = values.get(i).evaluate(new QuerySource.Row(null, null, parameters, false));
      }
      rows.add(row);
    }
    String name = statement.getTableName();
    if (QueryUtils.isTempTable(name)) {
      // Only INSERT is accepted here; the rows go straight into the connection's temp tables, and
      // the count is the number of value rows, since no script runs.
      if (kind != StatementKind.INSERT) {
        throw ErrorFactory.create("A temporary table takes only INSERT, not {0}.", new Object[] {kind});
      }
      connection.getTempTables().insert(name, statement.getColumns(), rows);
      return ResultRows.count(rows.size());
    }
    // This check comes after the temporary-table branch, so inserts into temporary tables still
    // work when Readonly is True.
    if (connection.getSettings().getBoolean("Readonly", false)) {
      throw ErrorFactory.create("The connection is read-only (Readonly=True): {0} is refused.", new Object[] {kind});
    }
    TableInfo table = TableInfo.load(name);
    // INSERT maps to POST and UPDATE to MERGE; every other kind, meaning DELETE, maps to DELETE.
    String method = kind == StatementKind.INSERT ? "POST" : kind == StatementKind.UPDATE ? "MERGE" : "DELETE";
    if (table == null || table.isProcedure()) {
      throw ErrorFactory.create("There is no table {0}.", new Object[] {name});
    }
    if (!hasMethod(table, method)) {
      throw ErrorFactory.create("The table {0} does not take {1}.", new Object[] {table.getName(), kind});
    }
    // columns[i] is parallel to row[i], so each value is written to the column at the same
    // position in the statement.
    ColumnInfo[] columns = new ColumnInfo[statement.getColumns().size()];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = column(table, statement.getColumns().get(i), kind);
    }
    if (kind == StatementKind.INSERT) {
      for (ColumnInfo column : table.getColumns()) {
        // A column whose isrequired attribute is true must be named in the INSERT, even when a
        // value for it would be null.
        if (StringUtils.toBoolean(column.getAttribute("other:isrequired"), false) && ColumnInfo.indexOf(columns, column.getName()) < 0) {
          throw ErrorFactory.create("The column {0} is required to INSERT into {1}.", new Object[] {column.getName(), table.getName()});
        }
      }
    }
    String keyName = keyName(table);
    // INSERT uses a single null key, so the inner loop runs once per row and sets no key. UPDATE
    // and DELETE run once per row and key: an UPDATE whose WHERE selects 3 keys runs MERGE 3
    // times.
    List<String> keys = kind == StatementKind.INSERT ? java.util.Collections.singletonList(null) : keys(table, keyName);
    // The count sits in a one-element array so the callback lambda can increment it. It counts the
    // trees the script pushes, not the statement's rows.
    int[] count = {0};
    for (Object[] row : rows) {
      for (String key : keys) {
        // A fresh input for each script run keeps one key's attributes out of the next run.
        MutableItem input = new MutableItem(new DataTree());
        if (key != null) {
          input.setAttribute(keyName, key);
        }
        for (int i = 0; i < row.length; i++) {
          // Each value is converted to its column's type and then passed to the script as text.
          input.setAttribute(columns[i].getName(), SqlTypes.text(SqlTypes.convert(row[i], columns[i].getType())));
        }
        connection.runTableScript(table, method, input, (engine, tree) -> count[0]++);
      }
    }
    return ResultRows.count(count[0]);
  }

  private static boolean hasMethod(TableInfo table, String method) throws TaggedException {
    // Only script blocks whose method attribute matches, ignoring case, count; a block with no
    // method attribute never matches.
    for (ScriptElement script : ConnectionInitializer.script(table.getScriptName()).getRoot().getChildren("script")) {
      if (method.equalsIgnoreCase(script.getAttribute("method"))) {
        return true;
      }
    }
    return false;
  }

  /** A column the statement sets: INSERT sets the insertable ones, UPDATE the updateable ones. */
  private static ColumnInfo column(TableInfo table, String name, StatementKind kind) throws TaggedException {
    ColumnInfo column = table.findColumn(name);
    if (column == null) {
      throw ErrorFactory.create("The table {0} has no column {1}.", new Object[] {table.getName(), name});
    }
    if (column.isReadOnly()) {
      throw ErrorFactory.create("The column {0} of {1} is read-only.", new Object[] {column.getName(), table.getName()});
    }
    // A missing attribute reads as false, so a column must be marked insertable or updateable
    // explicitly.
    if (!StringUtils.toBoolean(column.getAttribute(kind == StatementKind.INSERT ? "other:isinsertable" : "other:isupdateable"), false)) {
      throw ErrorFactory.create("The column {0} of {1} cannot be set by {2}.", new Object[] {column.getName(), table.getName(), kind});
    }
    return column;
  }

  /**
   * The keys of the rows the whole WHERE selects, read with a SELECT of the key over the table; an
   * UPDATE or DELETE needs a "key = value" condition in its WHERE.
   */
  private List<String> keys(TableInfo table, String keyName) throws Exception {
    List<Expression> conditions = new ArrayList<Expression>();
    QueryEngineBase.conjuncts(statement.getWhere(), conditions);
    boolean hasKey = false;
    for (Expression condition : conditions) {
      // Only the WHERE's conjuncts are checked, and only an equality on a column whose key
      // attribute is true counts.
      hasKey |= QuerySource.equality(condition, table, parameters, new MutableItem(new DataTree()), c -> StringUtils.toBoolean(c.getAttribute("key"), false)) != null;
    }
    if (!hasKey) {
      throw ErrorFactory.create("{0} on {1} needs the row's key in its WHERE, such as {2} = value.", new Object[] {statement.getKind(), table.getName(), keyName});
    }
    List<SelectStatement.Column> selected = new ArrayList<SelectStatement.Column>();
    selected.add(new SelectStatement.Column(new ColumnRef(null, null, keyName), null));
    CriteriaQueryEngine engine = new CriteriaQueryEngine();
    // The SELECT runs with the statement's full WHERE, so the other conditions narrow the keys;
    // each key returned then drives one script run.
    engine.initialize(connection, new SelectStatement(statement.getSql(), new QueryBlock(selected, new TableRef(null, table.getName()), statement.getWhere()), false, null, null, 0), options, parameters, 0);
    ResultData rows = engine.run();
    List<String> keys = new ArrayList<String>();
    while (rows.next()) {
      keys.add(SqlTypes.text(rows.getValueAs(0, java.sql.Types.VARCHAR)));
    }
    return keys;
  }

  private static String keyName(TableInfo table) {
    for (ColumnInfo column : table.getColumns()) {
      // The first key column that is not read-only is used; when there is none, the name Id is
      // assumed.
      if (StringUtils.toBoolean(column.getAttribute("key"), false) && !column.isReadOnly()) {
        return column.getName();
      }
    }
    return "Id";
  }
}
