/*
 * Wraps a ResultData and passes row movement, close, type, row count and listener calls straight
 * through to it. It rewrites column metadata the first time getColumns runs, in this order: named
 * overrides and an override map set the read-only flag, SQL type, size and scale, then length caps
 * widen long text and binary columns. A changed type registers a per-column converter, which
 * getValue and getValueAs use when reading. The converter table is filled only inside getColumns,
 * so values pass through unconverted until getColumns has been called once.
 */
package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColumnMetadataWrapper
  implements ResultData
{
  private ResultData delegate;
  private ObjectMap overrideMap;
  private List<ColumnDefinition> columnOverrides;
  /**
   * Null until the first getColumns call, then reused for the wrapper's lifetime; nothing here
   * clears it.
   */
  private ColumnInfo[] cachedColumns;
  /**
   * Created on the first column whose type an override changes, sized to the column count; it
   * stays null when no type changes.
   */
  private ConverterTable converterMap;
  private ConnectionOptions options;
  /**
   * When true, every column is rebuilt and forced writable, whatever the overrides say.
   */
  private boolean forceMetadata;
  private Collation defaultCollation;
  
  public ColumnMetadataWrapper(ResultData delegate, ObjectMap overrideMap, List<ColumnDefinition> columnOverrides, ConnectionOptions options, boolean forceMetadata) {
    this.delegate = delegate;
    this.overrideMap = overrideMap;
    this.columnOverrides = columnOverrides;
    this.cachedColumns = null;
    this.options = options;
    this.forceMetadata = forceMetadata;
  }

  @Override
  public boolean next() throws Exception {
    return this.delegate.next();
  }

  @Override
  public boolean previous() throws Exception {
    return this.delegate.previous();
  }

  @Override
  public boolean moveTo(int row) throws Exception {
    return this.delegate.moveTo(row);
  }

  @Override
  public void close() throws Exception {
    this.delegate.close();
  }

  @Override
  public ColumnInfo[] getColumns() throws Exception {
    if (this.cachedColumns == null) {
      // With neither override source, the delegate's own array is used as it is, though the length
      // caps below may still replace it.
      if (this.overrideMap == null && this.columnOverrides == null) {
        this.cachedColumns = this.delegate.getColumns();
      } else {
        List<ColumnInfo> newColumns = new ArrayList<ColumnInfo>();
        ColumnInfo[] columns = this.delegate.getColumns();
        for (int i = 0; i < columns.length; i++) {
          ColumnInfo oldColumn = columns[i];
          ColumnDefinition override = findColumnOverride(oldColumn.getColumnName());
          ColumnInfo fromOverride = null;
          if (this.overrideMap != null) {
            // Only the read-only flag of a map entry is consulted; a key that is missing gives
            // null.
            fromOverride = this.overrideMap.containsKey(oldColumn.getColumnName()) ? (ColumnInfo)this.overrideMap.get(oldColumn.getColumnName()) : null;
          }
          // A column is rebuilt if a named override exists, if the map entry flips read-only, or
          // if metadata is forced; otherwise the original object is kept.
          if (override != null || (fromOverride != null && oldColumn.isReadOnly() != fromOverride.isReadOnly()) || this.forceMetadata) {
            
            // Precedence is named override, then map entry, then the original flag; forceMetadata
            // wins over all of them, so an override saying read-only still yields false.
            boolean readOnly = oldColumn.isReadOnly();
            if (override != null) {
              readOnly = override.readOnly;
            } else if (fromOverride != null) {
              readOnly = fromOverride.isReadOnly();
            } 
            if (this.forceMetadata) {
              readOnly = false;
            }
            List<String> metadata = ColumnProperties.copyOf(oldColumn);
            int colType = oldColumn.getColumnType();
            // The type changes only when the override names a type that maps to a different code
            // than the column's current one.
            if (override != null && !StringUtils.isNullOrEmpty(override.dataType) && 
              colType != SqlTypes.toType(override.dataType)) {
              colType = SqlTypes.toType(override.dataType);
              if (this.converterMap == null) {
                this.converterMap = new ConverterTable(columns.length);
              }
              // The converter is keyed by column index and the new type, and turns values of the
              // old type into the new one.
              this.converterMap.put(i, colType, ResponseHandlerFactory.createHandler(oldColumn.getColumnType(), colType, getDefaultCollation()));

              // Added as a key followed by its value, flagging that the type came from an
              // override.
              metadata.add("IsSpecifiedColumnDataType");
              metadata.add("true");
            } 
            
            int displaySize = oldColumn.getDisplaySize();
            int precision = oldColumn.getPrecision();
            int scale = oldColumn.getScale();
            // Fixed-size types get display size and precision 255, and an override size goes into
            // scale with a fallback of 0. Other types take the override size as display size and
            // precision, with 255 passed as the fallback.
            if (SqlTypes.hasFixedSize(colType)) {
              displaySize = 255;
              precision = 255;
              if (override != null && !StringUtils.isNullOrEmpty(override.size)) {
                scale = StringUtils.toInt(override.size, 0);
              }
            } else {
              if (override != null && !StringUtils.isNullOrEmpty(override.size)) {
                displaySize = StringUtils.toInt(override.size, 255);
                precision = StringUtils.toInt(override.size, 255);
              } 
              if (override != null && !StringUtils.isNullOrEmpty(override.scale)) {
                scale = StringUtils.toInt(override.scale, 0);
              }
            } 
            
            newColumns.add(new SimpleColumnInfo(oldColumn.getCatalogName(), oldColumn.getSchemaName(), oldColumn.getTableName(), oldColumn.getBaseTableName(), oldColumn.getBaseColumnName(), oldColumn.getColumnName(), oldColumn.getColumnLabel(), colType, oldColumn.getColumnTypeName(), displaySize, precision, scale, oldColumn.isAutoIncrement(), oldColumn.isCaseSensitive(), oldColumn.isCurrency(), oldColumn.getNullable(), oldColumn.isSigned(), readOnly, oldColumn.isSearchable(), oldColumn.isWritable(), oldColumn.isDefinitelyWritable(), metadata));
          } else {
            newColumns.add(oldColumn);
          } 
        } 
        this.cachedColumns = newColumns.<ColumnInfo>toArray(new SimpleColumnInfo[newColumns.size()]);
      } 

      // Runs on the already-overridden array. Example: with a limit of 4000, a writable VARCHAR of
      // display size 8000 becomes Integer.MAX_VALUE, while one of size 100 or a read-only one
      // stays unchanged.
      if (this.options.maxStringLength > 0) {
        List<ColumnInfo> newColumns = new ArrayList<ColumnInfo>();
        for (ColumnInfo oldColumn : this.cachedColumns) {
          if ((oldColumn.getColumnType() == java.sql.Types.VARCHAR || oldColumn.getColumnType() == java.sql.Types.CHAR || oldColumn.getColumnType() == java.sql.Types.CLOB) && !oldColumn.isReadOnly() && oldColumn
            .getDisplaySize() > this.options.maxStringLength) {
            
            newColumns.add(new SimpleColumnInfo(oldColumn.getCatalogName(), oldColumn.getSchemaName(), oldColumn.getTableName(), oldColumn.getBaseTableName(), oldColumn.getBaseColumnName(), oldColumn.getColumnName(), oldColumn.getColumnLabel(), oldColumn.getColumnType(), oldColumn.getColumnTypeName(), Integer.MAX_VALUE, oldColumn.getPrecision(), oldColumn.getScale(), oldColumn.isAutoIncrement(), oldColumn.isCaseSensitive(), oldColumn.isCurrency(), oldColumn.getNullable(), oldColumn.isSigned(), oldColumn.isReadOnly(), oldColumn.isSearchable(), oldColumn.isWritable(), oldColumn.isDefinitelyWritable(), ColumnProperties.copyOf(oldColumn)));

          }
          else {
            
            newColumns.add(oldColumn);
          } 
        } 
        this.cachedColumns = newColumns.<ColumnInfo>toArray(new SimpleColumnInfo[newColumns.size()]);
      } 
      // Same rule as the string cap, applied to writable VARBINARY and BINARY columns.
      if (this.options.maxBinaryLength > 0) {
        List<ColumnInfo> newColumns = new ArrayList<ColumnInfo>();
        for (ColumnInfo oldColumn : this.cachedColumns) {
          if ((oldColumn.getColumnType() == java.sql.Types.VARBINARY || oldColumn.getColumnType() == java.sql.Types.BINARY) && !oldColumn.isReadOnly() && oldColumn
            .getDisplaySize() > this.options.maxBinaryLength) {
            
            newColumns.add(new SimpleColumnInfo(oldColumn.getCatalogName(), oldColumn.getSchemaName(), oldColumn.getTableName(), oldColumn.getBaseTableName(), oldColumn.getBaseColumnName(), oldColumn.getColumnName(), oldColumn.getColumnLabel(), oldColumn.getColumnType(), oldColumn.getColumnTypeName(), Integer.MAX_VALUE, oldColumn.getPrecision(), oldColumn.getScale(), oldColumn.isAutoIncrement(), oldColumn.isCaseSensitive(), oldColumn.isCurrency(), oldColumn.getNullable(), oldColumn.isSigned(), oldColumn.isReadOnly(), oldColumn.isSearchable(), oldColumn.isWritable(), oldColumn.isDefinitelyWritable(), ColumnProperties.copyOf(oldColumn)));
          
          }
          else {
            
            newColumns.add(oldColumn);
          } 
        } 
        this.cachedColumns = newColumns.<ColumnInfo>toArray(new SimpleColumnInfo[newColumns.size()]);
      } 
    } 
    return this.cachedColumns;
  }

  @Override
  public Object getValue(int columnIndex) throws Exception {
    // The lookup uses the column's possibly overridden type. The default handler means the
    // delegate is asked for the value already as that type, and any other converter transforms the
    // raw value.
    if (this.converterMap != null) {
      ColumnInfo[] columns = getColumns();
      ValueConverter converter = this.converterMap.get(columnIndex, columns[columnIndex].getColumnType());
      if (converter != null) {
        if (ResponseHandlerFactory.defaultHandler.equals(converter)) {
          return this.delegate.getValueAs(columnIndex, columns[columnIndex].getColumnType());
        }
        
        return converter.convert(this.delegate.getValue(columnIndex), this.options);
      } 
    } 
    return this.delegate.getValue(columnIndex);
  }

  @Override
  public Object getValueAs(int columnIndex, int desiredDataType) throws Exception {
    if (this.converterMap != null) {
      // Keyed by the caller's requested type. The default handler or no entry falls through to the
      // delegate.
      ValueConverter converter = this.converterMap.get(columnIndex, desiredDataType);
      if (converter != null && !ResponseHandlerFactory.defaultHandler.equals(converter))
      {
        return converter.convert(this.delegate.getValue(columnIndex), this.options);
      }
    } 
    return this.delegate.getValueAs(columnIndex, desiredDataType);
  }

  @Override
  public int getType() {
    return this.delegate.getType();
  }

  @Override
  public int getRowCount() throws Exception {
    return this.delegate.getRowCount();
  }

  @Override
  public void setListener(ResultListener listener) {
    this.delegate.setListener(listener);
  }
  
  /**
   * Returns the first override whose name matches case-insensitively, or null when the list is
   * null or nothing matches.
   */
  private ColumnDefinition findColumnOverride(String columnName) {
    if (this.columnOverrides != null) {
      Iterator<ColumnDefinition> it = this.columnOverrides.iterator();
      while (it.hasNext()) {
        ColumnDefinition override = it.next();
        if (StringUtils.equalsIgnoreCase(columnName, override.name)) {
          return override;
        }
      } 
    } 
    return null;
  }
  
  /**
   * Built once on first use, and only when a type-changing override needs a converter.
   */
  private Collation getDefaultCollation() {
    if (this.defaultCollation == null) {
      this.defaultCollation = Collation.FACTORY.create();
    }
    return this.defaultCollation;
  }
}
