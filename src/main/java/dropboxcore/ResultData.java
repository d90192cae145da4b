package dropboxcore;

/**
 * A cursor over result rows. Column numbers start at 0.
 */
public interface ResultData {

  ColumnInfo[] getColumns() throws Exception;

  boolean next() throws Exception;

  Object getValue(int column) throws Exception;

  /** The value converted to the Java class of a JDBC type. */
  default Object getValueAs(int column, int sqlType) throws Exception {
    return RalriLia.SqlTypes.convert(getValue(column), sqlType);
  }

  /** Rows a statement changed, or -1 when it produced rows. */
  default int getAffectedRows() {
    return -1;
  }

  void close() throws Exception;
}
