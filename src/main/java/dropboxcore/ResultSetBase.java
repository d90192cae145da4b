/*
 * Adapts a ResultData cursor to JDBC as a forward-only, read-only ResultSet. The column array is
 * read once in the constructor, and every index check, label lookup and metadata call uses that
 * snapshot. next() advances the cursor and keeps two counters, row and afterLast, which column()
 * checks before any getter reads a value. Typed getters go through value(), which asks the cursor
 * for the value already converted to a fixed JDBC type, records wasNull, and then narrows or casts
 * it; getString instead reads the raw value and renders it as text. Label overloads resolve
 * through findColumn, and scrolling, updates and Blob, Clob and NClob access throw
 * SQLFeatureNotSupportedException.
 */
package dropboxcore;

import RalriLia.ConnectionInitializer;
import RalriLia.DriverUtil;
import RalriLia.SqlTypes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only ResultSet over a ResultData cursor. Values are converted to the JDBC
 * type of their column; the typed getters convert from there.
 */
public class ResultSetBase implements ResultSet {

  /**
   * The cursor this result set reads; close() closes it, and value reads pass it zero-based column
   * numbers, one less than the JDBC index.
   */
  protected final ResultData data;
  /**
   * Used here only to reach the connection that builds ResultSetMetaData in getMetaData.
   */
  protected final ConnectionInitializer initializer;
  /**
   * Snapshot of the cursor's columns taken at construction; its length bounds every column index,
   * and findColumn matches labels and names against it.
   */
  protected final ColumnInfo[] columns;
  /**
   * Null until setStatement is called; getStatement returns whatever was set.
   */
  private Statement statement;
  private boolean closed;
  /**
   * Tells whether the last column read was SQL NULL, so it reflects only the most recent getter
   * call.
   */
  private boolean wasNull;
  /**
   * Count of rows next() has moved onto: 0 before the first call, 1 on the first row; it is not
   * reset when the end is reached.
   */
  private int row;
  /**
   * Set once next() finds no more rows; from then on next() returns false without asking the
   * cursor again.
   */
  private boolean afterLast;
  private int fetchSize;

  public ResultSetBase(ResultData data, ConnectionInitializer initializer) throws SQLException {
    this.data = data;
    this.initializer = initializer;
    try {
      // The columns are fetched exactly once here; a failure is converted with
      // RalriLia.DriverUtil.toSQLException, and no result set is built.
      this.columns = data.getColumns();
    } catch (Exception ex) {
      throw RalriLia.DriverUtil.toSQLException(ex);
    }
  }

  public void setStatement(Statement statement) {
    this.statement = statement;
  }

  private static SQLFeatureNotSupportedException unsupported(String method) {
    // Builds the error without throwing it, so callers write throw unsupported(...); for example
    // unsupported("first") gives the message "ResultSet.first is not supported.".
    return new SQLFeatureNotSupportedException("ResultSet." + method + " is not supported.");
  }

  private void checkOpen() throws SQLException {
    // Most public readers and navigators start with this check, so using the set after close()
    // throws DriverException.
    if (closed) {
      throw new DriverException("The result set is closed.");
    }
  }

  private ColumnInfo column(int index) throws SQLException {
    // Checks run in the order closed, index range, current row, so a bad index on a closed set
    // reports that it is closed.
    checkOpen();
    // Example: with 3 columns, index 0 or 4 fails with "out of range (1 to 3)".
    if (index < 1 || index > columns.length) {
      throw new DriverException("The column index " + index + " is out of range (1 to " + columns.length + ").");
    }
    // Row 0 means next() has not yet returned true, and afterLast means it has returned false; in
    // both states there is no row to read.
    if (row == 0 || afterLast) {
      throw new DriverException("The result set has no current row.");
    }
    // JDBC indexes start at 1, the array at 0.
    return columns[index - 1];
  }

  /** The value of a column converted to a JDBC type; it records wasNull. */
  private Object value(int index, int type) throws SQLException {
    // Called only for its checks; the column it returns is not needed here.
    column(index);
    try {
      // The cursor does the conversion; its default getValueAs applies RalriLia.SqlTypes.convert
      // to getValue.
      Object value = data.getValueAs(index - 1, type);
      wasNull = value == null;
      return value;
    } catch (SQLException ex) {
      // SQLExceptions from the cursor, DriverException among them, are rethrown as they are; only
      // other exceptions go through toSQLException.
      throw ex;
    } catch (Exception ex) {
      throw RalriLia.DriverUtil.toSQLException(ex);
    }
  }

  private Number number(int index, int type) throws SQLException {
    Object value = value(index, type);
    // SQL NULL becomes 0 for the primitive getters; wasNull, already set by value(), is how
    // callers tell them apart. Example: a null INTEGER column gives getInt 0 and wasNull true.
    return value == null ? 0 : (Number) value;
  }

  @Override
  public boolean next() throws SQLException {
    checkOpen();
    if (afterLast) {
      return false;
    }
    try {
      // row grows only when the cursor reports a row, so it counts rows read; if data.next()
      // throws, afterLast stays false and the error surfaces as an SQLException.
      if (data.next()) {
        row++;
        return true;
      }
    } catch (Exception ex) {
      throw RalriLia.DriverUtil.toSQLException(ex);
    }
    afterLast = true;
    return false;
  }

  @Override
  public void close() throws SQLException {
    if (!closed) {
      // closed is set before data.close() so that a failing close still leaves the set closed, and
      // a second close() does nothing instead of closing the cursor again.
      closed = true;
      try {
        data.close();
      } catch (Exception ex) {
        throw RalriLia.DriverUtil.toSQLException(ex);
      }
    }
  }

  @Override
  public boolean isClosed() {
    return closed;
  }

  @Override
  public boolean wasNull() {
    return wasNull;
  }

  @Override
  public int findColumn(String label) throws SQLException {
    checkOpen();
    // Labels are searched across all columns before any names, and both comparisons ignore case.
    // Example: if column 1 has name "size" and label "bytes", and column 2 has label "Size",
    // findColumn("SIZE") returns 2.
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getLabel().equalsIgnoreCase(label)) {
        return i + 1;
      }
    }
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getName().equalsIgnoreCase(label)) {
        return i + 1;
      }
    }
    // No match in either pass is an error, not a 0 or -1 result.
    throw new DriverException("The column '" + label + "' is not in the result.");
  }

  @Override
  public ResultSetMetaData getMetaData() throws SQLException {
    checkOpen();
    // The connection builds the metadata from the same column snapshot the getters use.
    return initializer.getConnection().createMetaData(columns);
  }

  @Override
  public Statement getStatement() {
    return statement;
  }

  @Override
  public Object getObject(int index) throws SQLException {
    // column(index) supplies the column's declared type; value() then repeats the same checks and
    // converts to that type.
    return value(index, column(index).getType());
  }

  @Override
  public String getString(int index) throws SQLException {
    column(index);
    try {
      // Unlike the typed getters, this reads the unconverted value and renders it with
      // SqlTypes.text; wasNull is set from the raw value before rendering.
      Object value = data.getValue(index - 1);
      wasNull = value == null;
      return SqlTypes.text(value);
    } catch (Exception ex) {
      throw RalriLia.DriverUtil.toSQLException(ex);
    }
  }

  @Override
  public boolean getBoolean(int index) throws SQLException {
    Object value = value(index, Types.BOOLEAN);
    // Null reads as false; a non-null value is cast to Boolean, the class the BOOLEAN conversion
    // must give for the cast to succeed.
    return value != null && (Boolean) value;
  }

  @Override
  public byte getByte(int index) throws SQLException {
    // Narrowed from the INTEGER conversion with byteValue, so out-of-range values wrap: if the
    // value is the Integer 300, getByte returns 44.
    return number(index, Types.INTEGER).byteValue();
  }

  @Override
  public short getShort(int index) throws SQLException {
    // shortValue narrows the same way, so values outside the short range wrap.
    return number(index, Types.INTEGER).shortValue();
  }

  @Override
  public int getInt(int index) throws SQLException {
    return number(index, Types.INTEGER).intValue();
  }

  @Override
  public long getLong(int index) throws SQLException {
    // Uses the BIGINT conversion, while the byte, short and int getters use INTEGER.
    return number(index, Types.BIGINT).longValue();
  }

  @Override
  public float getFloat(int index) throws SQLException {
    // Converted as DOUBLE and then narrowed with floatValue, so digits beyond float precision are
    // lost.
    return number(index, Types.DOUBLE).floatValue();
  }

  @Override
  public double getDouble(int index) throws SQLException {
    return number(index, Types.DOUBLE).doubleValue();
  }

  @Override
  public BigDecimal getBigDecimal(int index) throws SQLException {
    // Null stays null here; there is no 0 substitution as in the primitive getters.
    return (BigDecimal) value(index, Types.DECIMAL);
  }

  @Override
  @Deprecated
  public BigDecimal getBigDecimal(int index, int scale) throws SQLException {
    BigDecimal value = getBigDecimal(index);
    // Rescales with HALF_UP: 2.345 at scale 2 gives 2.35, and 2.344 gives 2.34; null passes
    // through.
    return value == null ? null : value.setScale(scale, java.math.RoundingMode.HALF_UP);
  }

  @Override
  public byte[] getBytes(int index) throws SQLException {
    return (byte[]) value(index, Types.VARBINARY);
  }

  @Override
  public Date getDate(int index) throws SQLException {
    return (Date) value(index, Types.DATE);
  }

  @Override
  public Time getTime(int index) throws SQLException {
    return (Time) value(index, Types.TIME);
  }

  @Override
  public Timestamp getTimestamp(int index) throws SQLException {
    return (Timestamp) value(index, Types.TIMESTAMP);
  }

  @Override
  public Date getDate(int index, Calendar cal) throws SQLException {
    // The Calendar is not consulted here or in the Time and Timestamp forms; each returns what the
    // plain getter returns.
    return getDate(index);
  }

  @Override
  public Time getTime(int index, Calendar cal) throws SQLException {
    return getTime(index);
  }

  @Override
  public Timestamp getTimestamp(int index, Calendar cal) throws SQLException {
    return getTimestamp(index);
  }

  @Override
  public InputStream getAsciiStream(int index) throws SQLException {
    // Returns the same bytes as getBinaryStream, that is, the VARBINARY conversion of the column.
    return getBinaryStream(index);
  }

  @Override
  @Deprecated
  public InputStream getUnicodeStream(int index) throws SQLException {
    return getBinaryStream(index);
  }

  @Override
  public InputStream getBinaryStream(int index) throws SQLException {
    byte[] bytes = getBytes(index);
    // Each call wraps the bytes in a new stream; a null column gives null rather than an empty
    // stream.
    return bytes == null ? null : new ByteArrayInputStream(bytes);
  }

  @Override
  public Reader getCharacterStream(int index) throws SQLException {
    String value = getString(index);
    // A null column gives null rather than an empty reader.
    return value == null ? null : new StringReader(value);
  }

  @Override
  public String getNString(int index) throws SQLException {
    // The N variants behave exactly as the plain String and Reader getters.
    return getString(index);
  }

  @Override
  public Reader getNCharacterStream(int index) throws SQLException {
    return getCharacterStream(index);
  }

  @Override
  public Object getObject(int index, Map<String, Class<?>> map) throws SQLException {
    // The type map is not consulted.
    return getObject(index);
  }

  @Override
  public <T> T getObject(int index, Class<T> type) throws SQLException {
    Object value;
    // The requested class picks the JDBC type to convert to; String goes through getString, and
    // any class not listed falls back to the column's own type through getObject(index).
    if (type == String.class) {
      value = getString(index);
    } else if (type == Boolean.class) {
      value = value(index, Types.BOOLEAN);
    } else if (type == Integer.class) {
      value = value(index, Types.INTEGER);
    } else if (type == Long.class) {
      value = value(index, Types.BIGINT);
    } else if (type == Double.class) {
      value = value(index, Types.DOUBLE);
    } else if (type == BigDecimal.class) {
      value = value(index, Types.DECIMAL);
    } else if (type == Timestamp.class) {
      value = value(index, Types.TIMESTAMP);
    } else if (type == Date.class) {
      value = value(index, Types.DATE);
    } else if (type == Time.class) {
      value = value(index, Types.TIME);
    } else if (type == byte[].class) {
      value = value(index, Types.VARBINARY);
    } else {
      value = getObject(index);
    }
    // The converted value must already be an instance of the class, and null passes through as
    // null. Example: for java.net.URL the fallback value must itself be a URL, or this
    // DriverException is thrown.
    if (value != null && !type.isInstance(value)) {
      throw new DriverException("The column " + index + " cannot be read as " + type.getName() + ".");
    }
    return type.cast(value);
  }

  /**
   * Each label overload resolves the column with findColumn and delegates to the index form, so
   * labels get the same checks and conversions; the Calendar, map and N variants drop their extra
   * meaning just as the index forms do.
   */
  @Override public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }
  @Override public String getString(String label) throws SQLException { return getString(findColumn(label)); }
  @Override public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }
  @Override public byte getByte(String label) throws SQLException { return getByte(findColumn(label)); }
  @Override public short getShort(String label) throws SQLException { return getShort(findColumn(label)); }
  @Override public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }
  @Override public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }
  @Override public float getFloat(String label) throws SQLException { return getFloat(findColumn(label)); }
  @Override public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }
  @Override public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }
  @Override @Deprecated public BigDecimal getBigDecimal(String label, int scale) throws SQLException { return getBigDecimal(findColumn(label), scale); }
  @Override public byte[] getBytes(String label) throws SQLException { return getBytes(findColumn(label)); }
  @Override public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }
  @Override public Time getTime(String label) throws SQLException { return getTime(findColumn(label)); }
  @Override public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }
  @Override public Date getDate(String label, Calendar cal) throws SQLException { return getDate(findColumn(label)); }
  @Override public Time getTime(String label, Calendar cal) throws SQLException { return getTime(findColumn(label)); }
  @Override public Timestamp getTimestamp(String label, Calendar cal) throws SQLException { return getTimestamp(findColumn(label)); }
  @Override public InputStream getAsciiStream(String label) throws SQLException { return getAsciiStream(findColumn(label)); }
  /**
   * Goes straight to getBinaryStream, the same result that getUnicodeStream(int) gives.
   */
  @Override @Deprecated public InputStream getUnicodeStream(String label) throws SQLException { return getBinaryStream(findColumn(label)); }
  @Override public InputStream getBinaryStream(String label) throws SQLException { return getBinaryStream(findColumn(label)); }
  @Override public Reader getCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }
  @Override public String getNString(String label) throws SQLException { return getString(findColumn(label)); }
  @Override public Reader getNCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }
  @Override public Object getObject(String label, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(label)); }
  @Override public <T> T getObject(String label, Class<T> type) throws SQLException { return getObject(findColumn(label), type); }

  @Override
  public SQLWarning getWarnings() {
    // No warnings are ever collected, so this returns null and clearWarnings has nothing to clear.
    return null;
  }

  @Override
  public void clearWarnings() {
  }

  @Override
  public boolean isBeforeFirst() throws SQLException {
    checkOpen();
    // getRowCount's default of -1, meaning unknown, is not 0, so a cursor that does not know its
    // size reports true before the first next().
    try {
      // A result with no rows has no place before its first.
      return row == 0 && !afterLast && data.getRowCount() != 0;
    } catch (Exception ex) {
      throw RalriLia.DriverUtil.toSQLException(ex);
    }
  }

  @Override
  public boolean isAfterLast() throws SQLException {
    checkOpen();
    // This requires at least one row read, so a result with no rows never reports after last, even
    // once next() has returned false.
    return afterLast && row > 0;
  }

  @Override
  public boolean isFirst() throws SQLException {
    checkOpen();
    // True only while the first row is current, not once next() has run past the end.
    return row == 1 && !afterLast;
  }

  @Override
  public int getRow() throws SQLException {
    checkOpen();
    // After the end the row number reads 0; otherwise it is the count of successful next() calls.
    return afterLast ? 0 : row;
  }

  @Override
  public void setFetchDirection(int direction) throws SQLException {
    // Only FETCH_FORWARD is accepted; any other direction throws.
    if (direction != FETCH_FORWARD) {
      throw unsupported("setFetchDirection");
    }
  }

  @Override
  public int getFetchDirection() {
    return FETCH_FORWARD;
  }

  @Override
  public void setFetchSize(int rows) {
    // Stored as given, with no range check, and handed back by getFetchSize.
    fetchSize = rows;
  }

  @Override
  public int getFetchSize() {
    return fetchSize;
  }

  @Override
  public int getType() {
    // Fixed values: forward only, read only, and CLOSE_CURSORS_AT_COMMIT holdability.
    return TYPE_FORWARD_ONLY;
  }

  @Override
  public int getConcurrency() {
    return CONCUR_READ_ONLY;
  }

  @Override
  public int getHoldability() {
    return CLOSE_CURSORS_AT_COMMIT;
  }

  @Override
  public boolean rowUpdated() {
    // Rows can never change through this result set, so all three row-change tests return false.
    return false;
  }

  @Override
  public boolean rowInserted() {
    return false;
  }

  @Override
  public boolean rowDeleted() {
    return false;
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Unwrapping is left to RalriLia.DriverUtil.unwrap, while isWrapperFor answers only for types
    // this object is an instance of.
    return DriverUtil.unwrap(this, iface);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) {
    return iface.isInstance(this);
  }

  /**
   * Each method from here to the end throws SQLFeatureNotSupportedException built by
   * unsupported(), covering cursor names, positioning other than next(), isLast, updates, and Ref,
   * Blob, Clob, Array, URL, RowId, NClob and SQLXML access.
   */
  @Override public String getCursorName() throws SQLException { throw unsupported("getCursorName"); }
  @Override public boolean isLast() throws SQLException { throw unsupported("isLast"); }
  @Override public void beforeFirst() throws SQLException { throw unsupported("beforeFirst"); }
  @Override public void afterLast() throws SQLException { throw unsupported("afterLast"); }
  @Override public boolean first() throws SQLException { throw unsupported("first"); }
  @Override public boolean last() throws SQLException { throw unsupported("last"); }
  @Override public boolean absolute(int row) throws SQLException { throw unsupported("absolute"); }
  @Override public boolean relative(int rows) throws SQLException { throw unsupported("relative"); }
  @Override public boolean previous() throws SQLException { throw unsupported("previous"); }
  /**
   * Updates by index and by label all fail the same way, in line with getConcurrency returning
   * CONCUR_READ_ONLY.
   */
  @Override public void updateNull(int columnIndex) throws SQLException { throw unsupported("updateNull"); }
  @Override public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw unsupported("updateBoolean"); }
  @Override public void updateByte(int columnIndex, byte x) throws SQLException { throw unsupported("updateByte"); }
  @Override public void updateShort(int columnIndex, short x) throws SQLException { throw unsupported("updateShort"); }
  @Override public void updateInt(int columnIndex, int x) throws SQLException { throw unsupported("updateInt"); }
  @Override public void updateLong(int columnIndex, long x) throws SQLException { throw unsupported("updateLong"); }
  @Override public void updateFloat(int columnIndex, float x) throws SQLException { throw unsupported("updateFloat"); }
  @Override public void updateDouble(int columnIndex, double x) throws SQLException { throw unsupported("updateDouble"); }
  @Override public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw unsupported("updateBigDecimal"); }
  @Override public void updateString(int columnIndex, String x) throws SQLException { throw unsupported("updateString"); }
  @Override public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw unsupported("updateBytes"); }
  @Override public void updateDate(int columnIndex, Date x) throws SQLException { throw unsupported("updateDate"); }
  @Override public void updateTime(int columnIndex, Time x) throws SQLException { throw unsupported("updateTime"); }
  @Override public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw unsupported("updateTimestamp"); }
  @Override public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw unsupported("updateAsciiStream"); }
  @Override public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw unsupported("updateBinaryStream"); }
  @Override public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw unsupported("updateCharacterStream"); }
  @Override public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw unsupported("updateObject"); }
  @Override public void updateObject(int columnIndex, Object x) throws SQLException { throw unsupported("updateObject"); }
  @Override public void updateNull(String columnLabel) throws SQLException { throw unsupported("updateNull"); }
  @Override public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw unsupported("updateBoolean"); }
  @Override public void updateByte(String columnLabel, byte x) throws SQLException { throw unsupported("updateByte"); }
  @Override public void updateShort(String columnLabel, short x) throws SQLException { throw unsupported("updateShort"); }
  @Override public void updateInt(String columnLabel, int x) throws SQLException { throw unsupported("updateInt"); }
  @Override public void updateLong(String columnLabel, long x) throws SQLException { throw unsupported("updateLong"); }
  @Override public void updateFloat(String columnLabel, float x) throws SQLException { throw unsupported("updateFloat"); }
  @Override public void updateDouble(String columnLabel, double x) throws SQLException { throw unsupported("updateDouble"); }
  @Override public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw unsupported("updateBigDecimal"); }
  @Override public void updateString(String columnLabel, String x) throws SQLException { throw unsupported("updateString"); }
  @Override public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw unsupported("updateBytes"); }
  @Override public void updateDate(String columnLabel, Date x) throws SQLException { throw unsupported("updateDate"); }
  @Override public void updateTime(String columnLabel, Time x) throws SQLException { throw unsupported("updateTime"); }
  @Override public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw unsupported("updateTimestamp"); }
  @Override public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw unsupported("updateAsciiStream"); }
  @Override public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw unsupported("updateBinaryStream"); }
  @Override public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException { throw unsupported("updateCharacterStream"); }
  @Override public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw unsupported("updateObject"); }
  @Override public void updateObject(String columnLabel, Object x) throws SQLException { throw unsupported("updateObject"); }
  /**
   * Row insertion, update, deletion, refresh and the insert-row moves fail too.
   */
  @Override public void insertRow() throws SQLException { throw unsupported("insertRow"); }
  @Override public void updateRow() throws SQLException { throw unsupported("updateRow"); }
  @Override public void deleteRow() throws SQLException { throw unsupported("deleteRow"); }
  @Override public void refreshRow() throws SQLException { throw unsupported("refreshRow"); }
  @Override public void cancelRowUpdates() throws SQLException { throw unsupported("cancelRowUpdates"); }
  @Override public void moveToInsertRow() throws SQLException { throw unsupported("moveToInsertRow"); }
  @Override public void moveToCurrentRow() throws SQLException { throw unsupported("moveToCurrentRow"); }
  /**
   * Structured and large-object types are not read; binary and text data remain available through
   * getBytes, getBinaryStream, getString and getCharacterStream.
   */
  @Override public Ref getRef(int columnIndex) throws SQLException { throw unsupported("getRef"); }
  @Override public Blob getBlob(int columnIndex) throws SQLException { throw unsupported("getBlob"); }
  @Override public Clob getClob(int columnIndex) throws SQLException { throw unsupported("getClob"); }
  @Override public Array getArray(int columnIndex) throws SQLException { throw unsupported("getArray"); }
  @Override public Ref getRef(String columnLabel) throws SQLException { throw unsupported("getRef"); }
  @Override public Blob getBlob(String columnLabel) throws SQLException { throw unsupported("getBlob"); }
  @Override public Clob getClob(String columnLabel) throws SQLException { throw unsupported("getClob"); }
  @Override public Array getArray(String columnLabel) throws SQLException { throw unsupported("getArray"); }
  /**
   * URL values cannot be read, whether the column is given by index or by label.
   */
  @Override public URL getURL(int columnIndex) throws SQLException { throw unsupported("getURL"); }
  @Override public URL getURL(String columnLabel) throws SQLException { throw unsupported("getURL"); }
  @Override public void updateRef(int columnIndex, Ref x) throws SQLException { throw unsupported("updateRef"); }
  @Override public void updateRef(String columnLabel, Ref x) throws SQLException { throw unsupported("updateRef"); }
  @Override public void updateBlob(int columnIndex, Blob x) throws SQLException { throw unsupported("updateBlob"); }
  @Override public void updateBlob(String columnLabel, Blob x) throws SQLException { throw unsupported("updateBlob"); }
  @Override public void updateClob(int columnIndex, Clob x) throws SQLException { throw unsupported("updateClob"); }
  @Override public void updateClob(String columnLabel, Clob x) throws SQLException { throw unsupported("updateClob"); }
  @Override public void updateArray(int columnIndex, Array x) throws SQLException { throw unsupported("updateArray"); }
  @Override public void updateArray(String columnLabel, Array x) throws SQLException { throw unsupported("updateArray"); }
  /**
   * RowId has no support for reading or for writing.
   */
  @Override public RowId getRowId(int columnIndex) throws SQLException { throw unsupported("getRowId"); }
  @Override public RowId getRowId(String columnLabel) throws SQLException { throw unsupported("getRowId"); }
  @Override public void updateRowId(int columnIndex, RowId x) throws SQLException { throw unsupported("updateRowId"); }
  @Override public void updateRowId(String columnLabel, RowId x) throws SQLException { throw unsupported("updateRowId"); }
  @Override public void updateNString(int columnIndex, String nString) throws SQLException { throw unsupported("updateNString"); }
  @Override public void updateNString(String columnLabel, String nString) throws SQLException { throw unsupported("updateNString"); }
  @Override public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw unsupported("updateNClob"); }
  @Override public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw unsupported("updateNClob"); }
  @Override public NClob getNClob(int columnIndex) throws SQLException { throw unsupported("getNClob"); }
  @Override public NClob getNClob(String columnLabel) throws SQLException { throw unsupported("getNClob"); }
  @Override public SQLXML getSQLXML(int columnIndex) throws SQLException { throw unsupported("getSQLXML"); }
  @Override public SQLXML getSQLXML(String columnLabel) throws SQLException { throw unsupported("getSQLXML"); }
  @Override public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw unsupported("updateSQLXML"); }
  @Override public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw unsupported("updateSQLXML"); }
  /**
   * The long-length and length-less stream updates fail just as the int-length forms do.
   */
  @Override public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw unsupported("updateNCharacterStream"); }
  @Override public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported("updateNCharacterStream"); }
  @Override public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw unsupported("updateAsciiStream"); }
  @Override public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw unsupported("updateBinaryStream"); }
  @Override public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw unsupported("updateCharacterStream"); }
  @Override public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw unsupported("updateAsciiStream"); }
  @Override public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw unsupported("updateBinaryStream"); }
  @Override public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported("updateCharacterStream"); }
  @Override public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw unsupported("updateBlob"); }
  @Override public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw unsupported("updateBlob"); }
  @Override public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw unsupported("updateClob"); }
  @Override public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported("updateClob"); }
  @Override public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw unsupported("updateNClob"); }
  @Override public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported("updateNClob"); }
  @Override public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw unsupported("updateNCharacterStream"); }
  @Override public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw unsupported("updateNCharacterStream"); }
  @Override public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw unsupported("updateAsciiStream"); }
  @Override public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw unsupported("updateBinaryStream"); }
  @Override public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw unsupported("updateCharacterStream"); }
  @Override public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw unsupported("updateAsciiStream"); }
  @Override public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw unsupported("updateBinaryStream"); }
  @Override public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw unsupported("updateCharacterStream"); }
  @Override public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw unsupported("updateBlob"); }
  @Override public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw unsupported("updateBlob"); }
  @Override public void updateClob(int columnIndex, Reader reader) throws SQLException { throw unsupported("updateClob"); }
  @Override public void updateClob(String columnLabel, Reader reader) throws SQLException { throw unsupported("updateClob"); }
  @Override public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw unsupported("updateNClob"); }
  @Override public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw unsupported("updateNClob"); }
  /**
   * Updates that name a target SQLType fail like all the other updates.
   */
  @Override public void updateObject(int columnIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException { throw unsupported("updateObject"); }
  @Override public void updateObject(String columnLabel, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException { throw unsupported("updateObject"); }
  @Override public void updateObject(int columnIndex, Object x, SQLType targetSqlType) throws SQLException { throw unsupported("updateObject"); }
  @Override public void updateObject(String columnLabel, Object x, SQLType targetSqlType) throws SQLException { throw unsupported("updateObject"); }
}
