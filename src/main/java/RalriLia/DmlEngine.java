package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an INSERT, UPDATE or DELETE. A temporary table keeps inserted rows in the connection; with
 * Readonly=True nothing else is written. A table of the schema runs its script's POST, MERGE or
 * DELETE block once per row, with the row's values and the key of the WHERE as inputs. The count is
 * the rows the script pushes.
 */
public class DmlEngine {

  private final ConnectionInitializer connection;
  private final DmlStatement statement;
  private final QueryParameters parameters;

  public DmlEngine(ConnectionInitializer connection, DmlStatement statement, QueryParameters parameters) {
    this.connection = connection;
    this.statement = statement;
    this.parameters = parameters;
  }

  public ResultData run() throws Exception {
    StatementKind kind = statement.getKind();
    List<Object[]> rows = new ArrayList<Object[]>();
    for (List<Expression> values : statement.getRows()) {
      Object[] row = new Object[values.size()];
      for (int i = 0; i < row.length; i++) {
        row[i] = values.get(i).evaluate(new QuerySource.Row(null, null, parameters, false));
      }
      rows.add(row);
    }
    String name = statement.getTableName();
    if (QueryUtils.isTempTable(name)) {
      if (kind != StatementKind.INSERT) {
        throw ErrorFactory.create("A temporary table takes only INSERT, not {0}.", new Object[] {kind});
      }
      connection.getTempTables().insert(name, statement.getColumns(), rows);
      return ResultRows.count(rows.size());
    }
    if (connection.getSettings().getBoolean("Readonly", false)) {
      throw ErrorFactory.create("The connection is read-only (Readonly=True): {0} is refused.", new Object[] {kind});
    }
    TableInfo table = TableInfo.load(name);
    String method = kind == StatementKind.INSERT ? "POST" : kind == StatementKind.UPDATE ? "MERGE" : "DELETE";
    if (table == null || table.isProcedure()) {
      throw ErrorFactory.create("There is no table {0}.", new Object[] {name});
    }
    if (!hasMethod(table, method)) {
      throw ErrorFactory.create("The table {0} does not take {1}.", new Object[] {table.getName(), kind});
    }
    ColumnInfo[] columns = new ColumnInfo[statement.getColumns().size()];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = column(table, statement.getColumns().get(i), kind);
    }
    if (kind == StatementKind.INSERT) {
      for (ColumnInfo column : table.getColumns()) {
        if (StringUtils.toBoolean(column.getAttribute("other:isrequired"), false) && ColumnInfo.indexOf(columns, column.getName()) < 0) {
          throw ErrorFactory.create("The column {0} is required to INSERT into {1}.", new Object[] {column.getName(), table.getName()});
        }
      }
    }
    Item key = key(table);
    int[] count = {0};
    for (Object[] row : rows) {
      MutableItem input = new MutableItem(new DataTree());
      for (String keyName : key.getNames()) {
        input.setAttribute(keyName, key.getAttribute(keyName));
      }
      for (int i = 0; i < row.length; i++) {
        input.setAttribute(columns[i].getName(), SqlTypes.text(SqlTypes.convert(row[i], columns[i].getType())));
      }
      connection.runTableScript(table, method, input, (engine, tree) -> count[0]++);
    }
    return ResultRows.count(count[0]);
  }

  private static boolean hasMethod(TableInfo table, String method) throws TaggedException {
    for (ScriptElement script : ConnectionInitializer.script(table.getScriptName()).getRoot().getChildren("script")) {
      if (method.equalsIgnoreCase(script.getAttribute("method"))) {
        return true;
      }
    }
    return false;
  }

  /** A column the statement sets: INSERT sets the insertable ones, UPDATE any that is not read-only. */
  private static ColumnInfo column(TableInfo table, String name, StatementKind kind) throws TaggedException {
    ColumnInfo column = table.findColumn(name);
    if (column == null) {
      throw ErrorFactory.create("The table {0} has no column {1}.", new Object[] {table.getName(), name});
    }
    if (column.isReadOnly()) {
      throw ErrorFactory.create("The column {0} of {1} is read-only.", new Object[] {column.getName(), table.getName()});
    }
    if (kind == StatementKind.INSERT && !StringUtils.toBoolean(column.getAttribute("other:isinsertable"), false)) {
      throw ErrorFactory.create("The column {0} of {1} cannot be set by INSERT.", new Object[] {column.getName(), table.getName()});
    }
    return column;
  }

  /** The values of the WHERE's "column = value" conditions; an UPDATE or DELETE needs a key among them. */
  private Item key(TableInfo table) throws TaggedException {
    MutableItem key = new MutableItem(new DataTree());
    List<Expression> conditions = new ArrayList<Expression>();
    QueryEngineBase.conjuncts(statement.getWhere(), conditions);
    boolean hasKey = false;
    for (Expression condition : conditions) {
      ColumnInfo column = QuerySource.equality(condition, table, parameters, key, c -> true);
      hasKey |= column != null && StringUtils.toBoolean(column.getAttribute("key"), false);
    }
    if (statement.getKind() != StatementKind.INSERT && !hasKey) {
      throw ErrorFactory.create("{0} on {1} needs the row's key in its WHERE, such as {2} = value.", new Object[] {statement.getKind(), table.getName(), keyName(table)});
    }
    return key;
  }

  private static String keyName(TableInfo table) {
    for (ColumnInfo column : table.getColumns()) {
      if (StringUtils.toBoolean(column.getAttribute("key"), false) && !column.isReadOnly()) {
        return column.getName();
      }
    }
    return "Id";
  }
}
