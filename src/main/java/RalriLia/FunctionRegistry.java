package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * The SQL functions of an execution context, layered over those of a parent registry. It also
 * tells the functions the types of the columns they are given, from the context's catalog.
 */
public class FunctionRegistry implements FunctionResolver {

  private final ExecutionContext context;
  private final FunctionRegistry parent;
  /**
   * Function names ignore case.
   */
  private final Map<String, SqlFunction> functions = new TreeMap<String, SqlFunction>(String.CASE_INSENSITIVE_ORDER);

  public FunctionRegistry(ExecutionContext context, FunctionRegistry parent) {
    this.context = context;
    this.parent = parent;
  }

  /** Takes on the parent's functions. */
  public void initialize() {
    if (parent != null) {
      // A snapshot: functions added to the parent later are not seen here.
      functions.putAll(parent.functions);
    }
  }

  public void register(SqlFunction function) throws Exception {
    // Inherited functions count too, so a child cannot redefine a parent's function, whatever its
    // case.
    if (functions.containsKey(function.getName())) {
      throw new TaggedException("sql", "The function " + function.getName() + " is already defined.");
    }
    // The function can then ask this registry for argument types through getType.
    function.typeResolver = this;
    functions.put(function.getName(), function);
  }

  /** The same functions serve every table. */
  public FunctionResolver forTable(TableSource table) {
    return this;
  }

  /** The column a function argument names as table.column, or null. */
  ColumnInfo findColumn(Object argument) throws Exception {
    if (argument instanceof ColumnRef && ((ColumnRef) argument).getTable() != null) {
      // Every call scans all the tables. The first name that matches, ignoring case, wins; a
      // column with no table gives null.
      for (TableInfo table : context.getTableInfos(null, null, null)) {
        if (table.getName().equalsIgnoreCase(((ColumnRef) argument).getTable())) {
          return table.findColumn(((ColumnRef) argument).getColumn());
        }
      }
    }
    return null;
  }

  /** The JDBC type of the column an argument names, or the default. */
  public int getType(Object argument, int defaultType) throws Exception {
    ColumnInfo column = findColumn(argument);
    // An unknown table or column falls back to defaultType.
    return column == null ? defaultType : column.getType();
  }
}
