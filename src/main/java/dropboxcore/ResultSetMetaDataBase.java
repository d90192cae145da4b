/*
 * Answers JDBC questions about the columns of one result by looking up a ColumnInfo in a fixed
 * array. Every per-column method passes through one 1-based bounds check and then reads a single
 * property. Schema and catalog names fall back to the MetaDataContext when the column leaves them
 * empty. A column's Java class name is derived from its java.sql.Types code.
 */
package dropboxcore;

import RalriLia.ConnectionInitializer;
import RalriLia.DriverUtil;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Describes the columns of a result.
 */
public class ResultSetMetaDataBase implements ResultSetMetaData {

  protected final ConnectionInitializer initializer;
  /**
   * The array order defines the column numbers: element 0 is column 1, and the array length is
   * what getColumnCount reports, so an empty array gives 0.
   */
  protected final ColumnInfo[] columns;
  /**
   * Read only as the fallback for empty schema and catalog names.
   */
  protected final MetaDataContext context;

  public ResultSetMetaDataBase(ConnectionInitializer initializer, ColumnInfo[] columns, MetaDataContext context) throws SQLException {
    this.initializer = initializer;
    this.columns = columns;
    this.context = context;
  }

  /**
   * Converts a JDBC column number, counted from 1, to an array slot. With 3 columns, index 1 reads
   * columns[0], and 0 or 4 throw DriverException with the message "(1 to 3)". With no columns,
   * every index throws.
   */
  private ColumnInfo column(int index) throws SQLException {
    if (index < 1 || index > columns.length) {
      throw new DriverException("The column index " + index + " is out of range (1 to " + columns.length + ").");
    }
    return columns[index - 1];
  }

  @Override public int getColumnCount() { return columns.length; }
  @Override public boolean isAutoIncrement(int column) throws SQLException { return column(column).isAutoIncrement(); }
  @Override public boolean isCaseSensitive(int column) throws SQLException { return column(column).isCaseSensitive(); }
  @Override public boolean isSearchable(int column) throws SQLException { return column(column).isSearchable(); }
  @Override public boolean isCurrency(int column) throws SQLException { return column(column).isCurrency(); }
  @Override public int isNullable(int column) throws SQLException { return column(column).getNullable(); }
  @Override public boolean isSigned(int column) throws SQLException { return column(column).isSigned(); }
  @Override public int getColumnDisplaySize(int column) throws SQLException { return column(column).getDisplaySize(); }
  @Override public String getColumnLabel(int column) throws SQLException { return column(column).getLabel(); }
  @Override public String getColumnName(int column) throws SQLException { return column(column).getName(); }
  @Override public String getTableName(int column) throws SQLException { return column(column).getTableName(); }
  @Override public int getPrecision(int column) throws SQLException { return column(column).getPrecision(); }
  @Override public int getScale(int column) throws SQLException { return column(column).getScale(); }
  @Override public int getColumnType(int column) throws SQLException { return column(column).getType(); }
  @Override public String getColumnTypeName(int column) throws SQLException { return column(column).getColumnTypeName(); }
  @Override public boolean isReadOnly(int column) throws SQLException { return column(column).isReadOnly(); }
  @Override public boolean isWritable(int column) throws SQLException { return column(column).isWritable(); }
  @Override public boolean isDefinitelyWritable(int column) throws SQLException { return column(column).isDefinitelyWritable(); }

  @Override
  public String getSchemaName(int column) throws SQLException {
    // An empty schema on the column means it has none of its own, so the schema from the context
    // is reported instead.
    String schema = column(column).getSchemaName();
    return schema.isEmpty() ? context.getSchema() : schema;
  }

  @Override
  public String getCatalogName(int column) throws SQLException {
    // Same fallback as for the schema: an empty catalog on the column is replaced by the context's
    // catalog.
    String catalog = column(column).getCatalogName();
    return catalog.isEmpty() ? context.getCatalog() : catalog;
  }

  @Override
  public String getColumnClassName(int column) throws SQLException {
    // Only the nine type codes listed map to a specific class. Any other code, for example
    // VARCHAR, SMALLINT or REAL, falls to the default and reports java.lang.String.
    switch (column(column).getType()) {
      case java.sql.Types.BOOLEAN: return Boolean.class.getName();
      case java.sql.Types.BIGINT: return Long.class.getName();
      case java.sql.Types.INTEGER: return Integer.class.getName();
      case java.sql.Types.DOUBLE: return Double.class.getName();
      case java.sql.Types.DECIMAL: return java.math.BigDecimal.class.getName();
      case java.sql.Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
      case java.sql.Types.DATE: return java.sql.Date.class.getName();
      case java.sql.Types.TIME: return java.sql.Time.class.getName();
      case java.sql.Types.VARBINARY: return byte[].class.getName();
      default: return String.class.getName();
    }
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return DriverUtil.unwrap(this, iface);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) {
    // True for any class or interface this object is an instance of, for example
    // ResultSetMetaData.class.
    return iface.isInstance(this);
  }
}
