package dropboxcore;

import RalriLia.ResultListener;

/**
 * A cursor over result rows. Column numbers start at 0.
 */
public interface ResultData {

  ColumnInfo[] getColumns() throws Exception;

  boolean next() throws Exception;

  /**
   * Both moves throw unless a cursor overrides them, matching the forward-only type that getType
   * reports by default.
   */
  default boolean previous() throws Exception {
    throw new DriverException("The cursor only moves forward.");
  }

  /** Moves to a row numbered from 1. */
  default boolean moveTo(int row) throws Exception {
    throw new DriverException("The cursor only moves forward.");
  }

  Object getValue(int column) throws Exception;

  /** The value converted to the Java class of a JDBC type. */
  default Object getValueAs(int column, int sqlType) throws Exception {
    // Converts whatever getValue returns, so a cursor need only supply getValue.
    return RalriLia.SqlTypes.convert(getValue(column), sqlType);
  }

  /**
   * A cursor whose columns cannot be read counts as having none, and the failure is not passed on.
   */
  default int getColumnCount() {
    try {
      return getColumns().length;
    } catch (Exception ex) {
      return 0;
    }
  }

  /** The number of rows, or -1 when it is not known before they are read. */
  default int getRowCount() throws Exception {
    // ResultSetBase.isBeforeFirst treats -1 as a result that may still have rows.
    return -1;
  }

  /** Rows a statement changed, or -1 when it produced rows. */
  default int getAffectedRows() {
    return -1;
  }

  /** The JDBC result set type of the cursor. */
  default int getType() {
    return java.sql.ResultSet.TYPE_FORWARD_ONLY;
  }

  /** A cursor that does not tell of its moves keeps no listener. */
  default void setListener(ResultListener listener) {
  }

  void close() throws Exception;
}
