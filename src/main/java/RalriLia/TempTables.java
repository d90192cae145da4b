package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The temporary tables of a connection (names ending in #TEMP), held in memory.
 */
public class TempTables {

  private final Map<String, ResultRows> tables = new TreeMap<String, ResultRows>(String.CASE_INSENSITIVE_ORDER);

  /** Adds rows to a temporary table, made with the given columns when it does not exist yet. */
  public synchronized void insert(String name, List<String> columns, List<Object[]> values) throws TaggedException {
    // A new table takes the first insert's column names, all VARCHAR; later inserts must name
    // columns that already exist.
    ResultRows rows = tables.computeIfAbsent(name, n -> {
      ColumnInfo[] infos = new ColumnInfo[columns.size()];
      for (int i = 0; i < infos.length; i++) {
        infos[i] = new ColumnInfo(n, columns.get(i), java.sql.Types.VARCHAR);
      }
      return new ResultRows(infos, new ArrayList<Object[]>());
    });
    for (Object[] value : values) {
      Object[] row = new Object[rows.getColumns().length];
      // Looked up by name, so an insert may list columns in another order or only some of them;
      // unlisted ones stay null.
      for (int i = 0; i < columns.size(); i++) {
        int index = ColumnInfo.indexOf(rows.getColumns(), columns.get(i));
        if (index < 0) {
          // Rows added earlier in this call, and a table just created, remain when this throws.
          throw ErrorFactory.create("The temporary table {0} has no column {1}.", new Object[] {name, columns.get(i)});
        }
        // Stored as text to match the VARCHAR columns.
        row[index] = SqlTypes.text(value[i]);
      }
      rows.getRows().add(row);
    }
  }

  /** The rows of a temporary table that must exist, from its first row. */
  public ResultRows getRequiredRows(String name) throws TaggedException {
    ResultRows rows = getRows(name);
    if (rows == null) {
      throw ErrorFactory.create("The temporary table {0} does not exist.", new Object[] {name});
    }
    return rows;
  }

  /** The rows of a temporary table, from its first row, or null when there is none. */
  public synchronized ResultRows getRows(String name) {
    ResultRows rows = tables.get(name);
    return rows == null ? null : new ResultRows(rows.getColumns(), rows.getRows());
  }
}
