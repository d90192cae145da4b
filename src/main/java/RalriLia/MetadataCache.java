package RalriLia;

import java.util.Map;
import java.util.TreeMap;

/**
 * The table metadata of one connection, read from the scripts once and kept until cleared.
 */
public class MetadataCache {

  private final Map<String, TableInfo> tables = new TreeMap<String, TableInfo>(String.CASE_INSENSITIVE_ORDER);

  /** The table of that name; an unknown name fails with an error that names it. */
  public synchronized TableInfo getTable(String name) throws TaggedException {
    TableInfo table = tables.get(name);
    if (table == null) {
      table = TableInfo.load(name);
      if (table == null) {
        throw new TaggedException("sql", "The table '" + name + "' does not exist.");
      }
    }
    return table;
  }

  /** Keeps the metadata of a table that a statement read successfully. */
  public synchronized void store(TableInfo table, SqlStatement statement, dropboxcore.ResultData result) {
    if (table != null) {
      tables.put(table.getName(), table);
    }
  }
}
