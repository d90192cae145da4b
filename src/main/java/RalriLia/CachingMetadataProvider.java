/*
 * Puts the connection's metadata cache in front of another MetadataProvider. The first getTables
 * call for a kind reads the whole list from the source and keeps it by name, ignoring case; later
 * calls answer from that map. initialize must run before getTables because it fetches the cache
 * that getTables locks on.
 */
package RalriLia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps what another provider reads in the connection's metadata cache: the list of each kind,
 * and each table's or procedure's details, which are read again once cleared.
 */
public class CachingMetadataProvider extends MetadataProvider {

  private final ExecutionContext context;
  private final MetadataProvider source;
  private MetadataCache cache;

  public CachingMetadataProvider(ExecutionContext context, MetadataProvider source) {
    this.context = context;
    this.source = source;
  }

  @Override
  public void initialize() throws Exception {
    cache = context.getCache();
  }

  @Override
  public TableInfo[] getTables(String kind, String catalog, String schema, String name) throws Exception {
    // A null kind merges Tables and Views, each going through the cache, and then sorts the merged
    // list by name, ignoring case.
    if (kind == null) {
      List<TableInfo> both = new ArrayList<TableInfo>(Arrays.asList(getTables("Tables", catalog, schema, name)));
      both.addAll(Arrays.asList(getTables("Views", catalog, schema, name)));
      both.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
      return both.toArray(new TableInfo[0]);
    }
    synchronized (cache) {
      Map<String, TableInfo> list = cache.getList(kind);
      if (list == null) {
        list = new TreeMap<String, TableInfo>(String.CASE_INSENSITIVE_ORDER);
        // The list is read with a null name so the whole kind is cached; the requested name
        // filters it below.
        for (TableInfo table : source.getTables(kind, catalog, schema, null)) {
          list.put(table.getName(), table);
        }
        cache.putList(kind, list);
      }
      List<TableInfo> tables = new ArrayList<TableInfo>();
      for (Map.Entry<String, TableInfo> entry : list.entrySet()) {
        if (name == null || entry.getKey().equalsIgnoreCase(name)) {
          // A null entry is read again from the source by its name, and the first result is stored
          // back into the map for later calls.
          if (entry.getValue() == null) {
            entry.setValue(source.getTables(kind, catalog, schema, entry.getKey())[0]);
          }
          tables.add(entry.getValue());
        }
      }
      return tables.toArray(new TableInfo[0]);
    }
  }
}
