package RalriLia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The table metadata of one connection, read from the scripts once and kept until cleared.
 */
public class MetadataCache {

  /**
   * Names ignore case, so "Files" and "files" are one entry.
   */
  private final Map<String, TableInfo> tables = new TreeMap<String, TableInfo>(String.CASE_INSENSITIVE_ORDER);
  /** The lists of Tables, Views and Procedures read so far; a null entry's details are read again. */
  private final Map<String, Map<String, TableInfo>> lists = new TreeMap<String, Map<String, TableInfo>>(String.CASE_INSENSITIVE_ORDER);

  /** The table of that name; an unknown name fails with an error that names it. */
  public synchronized TableInfo getTable(String name) throws TaggedException {
    TableInfo table = tables.get(name);
    if (table == null) {
      // A table loaded here is not kept; only store adds tables to the cache.
      table = TableInfo.load(name);
      if (table == null) {
        throw new TaggedException("sql", "The table '" + name + "' does not exist.");
      }
    }
    return table;
  }

  /** Keeps the metadata of a table that a statement read successfully. */
  public synchronized void store(TableInfo table, SqlStatement statement, dropboxcore.ResultData result) {
    // A null table is ignored, and only the table is kept.
    if (table != null) {
      tables.put(table.getName(), table);
    }
  }

  /** The list of a kind (Tables, Views or Procedures) by name, or null before it is read. */
  public synchronized Map<String, TableInfo> getList(String kind) {
    return lists.get(kind);
  }

  public synchronized void putList(String kind, Map<String, TableInfo> list) {
    lists.put(kind, list);
  }

  /**
   * Empties the cache: all of it (CacheType All or none) or one kind. Tables, Views and Procedures
   * drop their lists; TableColumns and ProcedureParameters drop the details of the tables and views
   * or of the procedures. With a name, only the details of that table or procedure go.
   */
  public synchronized void clear(String cacheType, String name) throws TaggedException {
    // No type means All.
    String type = cacheType == null ? "All" : cacheType;
    // The type is checked before anything goes, so an unknown type clears nothing.
    if (!List.of("all", "tables", "views", "tablecolumns", "procedures", "procedureparameters").contains(type.toLowerCase())) {
      throw new TaggedException("sql", "The cache type '" + cacheType + "' is not known: use All, Tables, Views, TableColumns, Procedures or ProcedureParameters.");
    }
    for (String kind : new ArrayList<String>(lists.keySet())) {
      // A list's detail kind is ProcedureParameters for Procedures and TableColumns for any other
      // list.
      boolean details = type.equalsIgnoreCase(kind.equalsIgnoreCase("Procedures") ? "ProcedureParameters" : "TableColumns");
      if (type.equalsIgnoreCase("All") || details || type.equalsIgnoreCase(kind)) {
        // Without a name, a list kind is dropped whole. A detail type or a name keeps the list but
        // sets the matching entries to null, so their details are read again.
        if (name == null && !details) {
          lists.remove(kind);
        } else {
          lists.get(kind).replaceAll((n, table) -> name == null || n.equalsIgnoreCase(name) ? null : table);
        }
      }
    }
    // Cached tables go whatever the type, all of them or those of the name: clear("Procedures",
    // null) empties them too.
    tables.keySet().removeIf(n -> name == null || n.equalsIgnoreCase(name));
  }
}
