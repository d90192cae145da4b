/*
 * Holds one column's metadata for results and tables: its names, JDBC type, precision,
 * nullability, writability and a map of script attributes whose keys are lower-cased. The getters
 * answer ResultSetMetaData-style questions from these fields, and several of them are aliases that
 * return the same field. copy duplicates a column so it can be relabelled, and indexOf finds a
 * column by name regardless of case.
 */
package dropboxcore;

import RalriLia.SqlTypes;

import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes one column of a result or of a table: its names, JDBC type and sizes, and the script
 * attributes it was declared with (xs:type, key, other:internalname, ...).
 */
public class ColumnInfo {

  /**
   * Catalog and schema start empty rather than null; the constructor sets neither, and only copy
   * carries them over from another column.
   */
  protected String catalogName = "";
  protected String schemaName = "";
  protected String tableName = "";
  protected String name;
  protected String label;
  protected int type;
  protected int precision;
  protected int scale;
  /**
   * A new column is nullable and read-only; TableInfo turns these off from the script's key and
   * readonly attributes.
   */
  protected boolean nullable = true;
  protected boolean readOnly = true;
  /**
   * setAttribute lower-cases the key, and getAttribute lower-cases the name it looks up, so the
   * two match regardless of case: "Other:InternalName" and "other:internalname" reach the same
   * entry.
   */
  protected final Map<String, String> attributes = new HashMap<String, String>();

  public ColumnInfo(String tableName, String name, int type) {
    // A null table name is stored as the empty string, so getTableName and getBaseTableName never
    // return null from this constructor.
    this.tableName = tableName == null ? "" : tableName;
    this.name = name;
    this.label = name;
    this.type = type;
    // Precision starts at the type's default size and holds until setPrecision replaces it, as
    // TableInfo does from a columnsize attribute.
    this.precision = SqlTypes.defaultSize(type);
  }

  public String getName() {
    return name;
  }

  public String getColumnName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  public String getColumnLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getType() {
    return type;
  }

  public int getColumnType() {
    return type;
  }

  public int getDataType() {
    return type;
  }

  public String getColumnTypeName() {
    return SqlTypes.nameOf(type);
  }

  public int getPrecision() {
    return precision;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public int getScale() {
    return scale;
  }

  /**
   * Display size reports the precision, so setPrecision changes both.
   */
  public int getDisplaySize() {
    return precision;
  }

  public boolean isNullable() {
    return nullable;
  }

  public int getNullable() {
    // Maps the flag onto the two JDBC constants; columnNullableUnknown is never returned.
    return nullable ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
  }

  public void setNullable(boolean nullable) {
    this.nullable = nullable;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public boolean isWritable() {
    return !readOnly;
  }

  public boolean isDefinitelyWritable() {
    return false;
  }

  public boolean isAutoIncrement() {
    return false;
  }

  public boolean isCaseSensitive() {
    return type == java.sql.Types.VARCHAR;
  }

  public boolean isCurrency() {
    return false;
  }

  public boolean isSigned() {
    return type == java.sql.Types.BIGINT || type == java.sql.Types.INTEGER || type == java.sql.Types.DOUBLE
        || type == java.sql.Types.DECIMAL;
  }

  public boolean isSearchable() {
    return true;
  }

  public String getCatalogName() {
    return catalogName;
  }

  public String getSchemaName() {
    return schemaName;
  }

  public String getTableName() {
    return tableName;
  }

  public String getBaseTableName() {
    return tableName;
  }

  public String getBaseColumnName() {
    return name;
  }

  /** A script attribute of the column, such as "other:internalname", or null. */
  public String getAttribute(String attributeName) {
    return attributes.get(attributeName.toLowerCase());
  }

  public void setAttribute(String attributeName, String value) {
    attributes.put(attributeName.toLowerCase(), value);
  }

  public Map<String, String> getAttributes() {
    return attributes;
  }

  /** A copy of the column, to describe it under another label. */
  public ColumnInfo copy() {
    // The constructor gives the copy a default precision and its own empty attribute map; every
    // field is then overwritten and the entries are copied in, so a later setAttribute on either
    // column leaves the other unchanged.
    ColumnInfo copy = new ColumnInfo(tableName, name, type);
    copy.catalogName = catalogName;
    copy.schemaName = schemaName;
    copy.label = label;
    copy.precision = precision;
    copy.scale = scale;
    copy.nullable = nullable;
    copy.readOnly = readOnly;
    copy.attributes.putAll(attributes);
    return copy;
  }

  /** The 0-based number of the column with a name, ignoring case, or -1. */
  public static int indexOf(ColumnInfo[] columns, String name) {
    // Linear scan that returns the first match, so with duplicate names the earlier column wins;
    // an empty array yields -1.
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getName().equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }
}
