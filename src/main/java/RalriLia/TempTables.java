package RalriLia;

import java.util.Map;
import java.util.TreeMap;

/**
 * The temporary tables of a connection (names ending in #TEMP), held in memory.
 */
public class TempTables {

  private final Map<String, ResultRows> tables = new TreeMap<String, ResultRows>(String.CASE_INSENSITIVE_ORDER);

  /** The rows of a temporary table, from its first row, or null when there is none. */
  public synchronized ResultRows getRows(String name) {
    ResultRows rows = tables.get(name);
    return rows == null ? null : new ResultRows(rows.getColumns(), rows.getRows());
  }
}
