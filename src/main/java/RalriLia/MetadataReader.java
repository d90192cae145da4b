package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the columns of the connection's tables from its metadata.
 */
public class MetadataReader {

  private final ConnectionInitializer connection;
  private final MetadataCache cache;

  /** Without a cache of its own it reads the connection's. */
  public MetadataReader(ConnectionInitializer connection, MetadataCache cache) {
    this.connection = connection;
    this.cache = cache != null ? cache : connection.getMetadataCache();
  }

  /**
   * The columns of a table, or only the column of that name when one is given. The connection
   * has one catalog and one schema; a table of another has no columns here.
   */
  public ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws TaggedException {
    if ((catalog != null && !catalog.equalsIgnoreCase(connection.getCatalog())) || (schema != null && !schema.equalsIgnoreCase(connection.getSchema()))) {
      return new ColumnInfo[0];
    }
    List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    for (ColumnInfo info : cache.getTable(table).getColumns()) {
      if (column == null || info.getName().equalsIgnoreCase(column)) {
        columns.add(info);
      }
    }
    return columns.toArray(new ColumnInfo[0]);
  }
}
