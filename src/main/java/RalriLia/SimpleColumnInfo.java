package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.List;

/**
 * A column description given in full, with its script attributes as name and value pairs.
 */
public class SimpleColumnInfo extends ColumnInfo {

  private final int displaySize;
  private final boolean writable;

  public SimpleColumnInfo(String catalog, String schema, String table, String baseTable, String baseColumn, String name, String label,
      int type, String typeName, int displaySize, int precision, int scale, boolean autoIncrement, boolean caseSensitive,
      boolean currency, int nullable, boolean signed, boolean readOnly, boolean searchable, boolean writable,
      boolean definitelyWritable, List<String> metadata) {
    super(table, name, type);
    this.catalogName = catalog;
    this.schemaName = schema;
    this.label = label;
    this.precision = precision;
    this.scale = scale;
    this.nullable = nullable != java.sql.ResultSetMetaData.columnNoNulls;
    this.readOnly = readOnly;
    this.displaySize = displaySize;
    this.writable = writable;
    for (int i = 0; i + 1 < metadata.size(); i += 2) {
      setAttribute(metadata.get(i), metadata.get(i + 1));
    }
  }

  @Override
  public int getDisplaySize() {
    return displaySize;
  }

  @Override
  public boolean isWritable() {
    return writable;
  }
}
