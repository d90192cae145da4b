package RalriLia;

/**
 * Questions the query engine asks of statements and names.
 */
public class QueryUtils {

  /** The columns of a FROM table, once its wildcards are resolved; else null. */
  public static ColumnList getColumns(SqlNode from) {
    return from instanceof TableRef ? ((TableRef) from).getColumns() : null;
  }

  public static Evaluator createEvaluator(Criteria criteria, boolean caseSensitive) {
    return new Evaluator(criteria, caseSensitive);
  }

  /** Criteria that read no column and no parameter fold to a constant. */
  public static boolean canEvaluate(Criteria criteria, boolean caseSensitive) {
    return !criteria.readsColumns() && !criteria.readsParameters();
  }

  public static boolean isSystemTable(String name) {
    // The match ignores case, so "SYS_Tables" counts. A null name is never a system table.
    return name != null && name.toLowerCase().startsWith("sys_");
  }

  public static boolean isTempTable(String name) {
    // The match ignores case, so "orders#temp" counts. A null name is never a temp table.
    return name != null && name.toUpperCase().endsWith("#TEMP");
  }
}
