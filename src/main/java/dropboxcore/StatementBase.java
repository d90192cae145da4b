/*
 * Implements plain, prepared and callable JDBC statements in one class. It hands SQL text and a
 * map of parameters to the connection initializer and keeps at most one open result. Every execute
 * path funnels into run, which closes the previous result and executes. It then records an update
 * count or wraps the returned rows in a result set, and for call-like text it also copies the
 * first row's columns as output parameters. Setters store values by position or lowercased name,
 * and output getters read the copied row.
 */
package dropboxcore;

import RalriLia.ConnectionInitializer;
import RalriLia.DriverUtil;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statement class for plain, prepared and callable statements. A prepared or callable
 * statement keeps its SQL and its parameters, by number or by name, until it runs.
 */
public class StatementBase implements CallableStatement {

  /**
   * Supplies execution, the connection and its closed state; once it reports closed, checkOpen
   * rejects every guarded call.
   */
  protected final ConnectionInitializer initializer;
  protected final int kind;
  /**
   * These three values are stored as given and only reported back by their getters; run does not
   * pass them to the execution.
   */
  protected final int resultSetType;
  protected final int resultSetConcurrency;
  protected final int resultSetHoldability;
  /**
   * Null for a plain statement. The no-argument execute methods run this text, and getObject(int)
   * counts its '?' characters to number the outputs.
   */
  protected String sql;
  /**
   * Keys are Integer positions or lowercased String names, so position 1 and a name are separate
   * entries. LinkedHashMap keeps first-insertion order, and setting a key again replaces its value
   * in place. Values persist across executions until clearParameters.
   */
  protected final Map<Object, Object> parameters = new LinkedHashMap<Object, Object>();
  /**
   * The one open result of the last run. It is closed and replaced on each run, and closed by
   * getMoreResults and close.
   */
  private ResultSet resultSet;
  /**
   * A value of -1 means the last run returned rows or nothing has run; closeResult puts it back to
   * -1.
   */
  private int updateCount = -1;
  /**
   * Parallel to outValues: slot i in both lists holds column i of the first row of the last call
   * that returned rows.
   */
  private final java.util.List<String> outNames = new java.util.ArrayList<String>();
  private final java.util.List<Object> outValues = new java.util.ArrayList<Object>();
  /**
   * The value returned by the last out() read, kept for wasNull. It starts null, so wasNull is
   * true before any output is read.
   */
  private Object lastOut;
  /**
   * Of these four settings, only maxRows reaches execution; the other three are kept and reported
   * back as set.
   */
  private int maxRows;
  private int queryTimeout;
  private int fetchSize;
  private int maxFieldSize;
  /**
   * Set once by close and never reset, so a closed statement stays closed.
   */
  private boolean closed;
  private boolean closeOnCompletion;
  private boolean poolable;

  public StatementBase(ConnectionInitializer initializer, int kind, int type, int concurrency, int holdability) throws SQLException {
    this.initializer = initializer;
    this.kind = kind;
    this.resultSetType = type;
    this.resultSetConcurrency = concurrency;
    this.resultSetHoldability = holdability;
  }

  /** Makes this a prepared or callable statement of the given SQL. */
  public void setSql(String sql) {
    this.sql = sql;
  }

  /**
   * Builds the exception and leaves throwing it to the caller; for example, cancel yields
   * "Statement.cancel is not supported."
   */
  private static SQLFeatureNotSupportedException unsupported(String method) {
    return new SQLFeatureNotSupportedException("Statement." + method + " is not supported.");
  }

  /**
   * The statement's own flag is tested before the connection's, so a closed statement on a closed
   * connection reports the statement as closed.
   */
  private void checkOpen() throws SQLException {
    if (closed) {
      throw new DriverException("The statement is closed.");
    }
    if (initializer.isClosed()) {
      throw new DriverException("The connection is closed.");
    }
  }

  /**
   * The open check comes first, so any setter on a closed statement throws before anything is
   * stored. A String key is lowercased: setInt("UserId", 5) stores under "userid", and a later
   * setInt("USERID", 6) overwrites it.
   */
  protected void param(Object key, Object value) throws SQLException {
    checkOpen();
    parameters.put(key instanceof String ? ((String) key).toLowerCase() : key, value);
  }

  /** Runs SQL; the result is either rows or a count of changed rows. */
  private boolean run(String text) throws SQLException {
    // The result is closed before the null-text check, so even a run with no SQL discards the
    // previous result and resets the update count.
    checkOpen();
    closeResult();
    if (text == null) {
      throw new DriverException("No SQL was given to the statement.");
    }
    try {
      // Passes the statement's parameter map and maxRows along with the text. The outcome is
      // decided by the affected-row count below.
      ResultData data = initializer.execute(text, parameters, maxRows);
      // Any non-negative count means a count result: an update touching 0 rows still returns false
      // with updateCount 0. A negative count means the data carries rows.
      if (data.getAffectedRows() >= 0) {
        updateCount = data.getAffectedRows();
        return false;
      }
      // Outputs are cleared only on a row result. After a count result, getObject still reads the
      // outputs of an earlier call.
      outNames.clear();
      outValues.clear();
      // Only call-like text with at least one row fills the outputs. A call returning no rows
      // leaves both lists empty, so every output getter throws. Names are lowercased to match the
      // lookup in getObject(String).
      if (isCall(text) && data.next()) {
        for (int i = 0; i < data.getColumnCount(); i++) {
          outNames.add(data.getColumns()[i].getColumnName().toLowerCase());
          outValues.add(data.getValue(i));
        }
        // next() moved the data onto its first row to read the outputs; this moves it back to
        // position 0 before the result set is built.
        data.moveTo(0);
      }
      // The second argument tells the connection whether the text is call-like. The result is
      // linked back to this statement and becomes the current result.
      ResultSetBase rs = initializer.getConnection().createResultSet(data, isCall(text));
      rs.setStatement(this);
      resultSet = rs;
      return true;
    } catch (Exception ex) {
      throw DriverUtil.toSQLException(ex);
    }
  }

  /** The outputs of the last call: its first row, by number of output from 0 or by name. */
  private Object out(int index) throws SQLException {
    // The index is counted from 0. A -1 from a failed name lookup in getObject(String) also lands
    // here and throws.
    if (index < 0 || index >= outValues.size()) {
      throw new DriverException("The call has no such output parameter.");
    }
    // Records the value even when it is null, which is what makes wasNull report true.
    lastOut = outValues.get(index);
    return lastOut;
  }

  /**
   * Uses a prefix test on the trimmed, lowercased text. "{call p(?)}", "  EXEC p" and "execute p"
   * all match; "select 1" does not.
   */
  private static boolean isCall(String text) {
    String t = text.trim().toLowerCase();
    return t.startsWith("{") || t.startsWith("exec") || t.startsWith("call");
  }

  /**
   * Closes the previous result rather than just dropping it, and resets the count to -1 even when
   * there was no result.
   */
  private void closeResult() throws SQLException {
    if (resultSet != null) {
      resultSet.close();
      resultSet = null;
    }
    updateCount = -1;
  }

  @Override
  public ResultSet executeQuery(String text) throws SQLException {
    // When the text produced a count, that count is still recorded in updateCount before this
    // throws.
    if (!run(text)) {
      throw new DriverException("The statement did not return rows.");
    }
    return resultSet;
  }

  @Override
  public int executeUpdate(String text) throws SQLException {
    // Closes the rows just produced before throwing, so no result stays open; updateCount is then
    // -1.
    if (run(text)) {
      closeResult();
      throw new DriverException("The statement returned rows; use executeQuery.");
    }
    return updateCount;
  }

  /**
   * These variants ignore the key and column arguments; generated keys are never produced, and
   * getGeneratedKeys throws.
   */
  @Override public boolean execute(String text) throws SQLException { return run(text); }
  @Override public boolean execute(String text, int autoGeneratedKeys) throws SQLException { return run(text); }
  @Override public boolean execute(String text, int[] columnIndexes) throws SQLException { return run(text); }
  @Override public boolean execute(String text, String[] columnNames) throws SQLException { return run(text); }
  @Override public int executeUpdate(String text, int autoGeneratedKeys) throws SQLException { return executeUpdate(text); }
  @Override public int executeUpdate(String text, int[] columnIndexes) throws SQLException { return executeUpdate(text); }
  @Override public int executeUpdate(String text, String[] columnNames) throws SQLException { return executeUpdate(text); }
  /**
   * The no-argument forms run the text given to setSql. If it was never set, run throws "No SQL
   * was given to the statement."
   */
  @Override public ResultSet executeQuery() throws SQLException { return executeQuery(sql); }
  @Override public int executeUpdate() throws SQLException { return executeUpdate(sql); }
  @Override public boolean execute() throws SQLException { return run(sql); }

  @Override
  public ResultSet getResultSet() throws SQLException {
    checkOpen();
    return resultSet;
  }

  @Override
  public int getUpdateCount() throws SQLException {
    checkOpen();
    return updateCount;
  }

  @Override
  public boolean getMoreResults() throws SQLException {
    closeResult();
    return false;
  }

  @Override
  public boolean getMoreResults(int current) throws SQLException {
    // The current argument is ignored; the current result is always closed.
    return getMoreResults();
  }

  @Override
  public void close() throws SQLException {
    // The flag is set only after closeResult succeeds, so if closing the result throws, the
    // statement stays open and close can be retried. A second call does nothing.
    if (!closed) {
      closeResult();
      closed = true;
    }
  }

  @Override
  public boolean isClosed() {
    return closed;
  }

  @Override
  public void clearParameters() throws SQLException {
    checkOpen();
    parameters.clear();
  }

  @Override
  public Connection getConnection() throws SQLException {
    checkOpen();
    return initializer.getConnection();
  }

  @Override public int getMaxRows() { return maxRows; }
  @Override public void setMaxRows(int max) { maxRows = max; }
  @Override public int getQueryTimeout() { return queryTimeout; }
  @Override public void setQueryTimeout(int seconds) { queryTimeout = seconds; }
  @Override public int getFetchSize() { return fetchSize; }
  @Override public void setFetchSize(int rows) { fetchSize = rows; }
  @Override public int getMaxFieldSize() { return maxFieldSize; }
  @Override public void setMaxFieldSize(int max) { maxFieldSize = max; }
  /**
   * Results only move forward, matching setFetchDirection below.
   */
  @Override public int getFetchDirection() { return ResultSet.FETCH_FORWARD; }
  @Override public int getResultSetConcurrency() { return resultSetConcurrency; }
  @Override public int getResultSetType() throws SQLException { return resultSetType; }
  @Override public int getResultSetHoldability() { return resultSetHoldability; }
  /**
   * Escape processing cannot be switched, no warnings are ever collected, and clearing them does
   * nothing.
   */
  @Override public void setEscapeProcessing(boolean enable) { }
  @Override public SQLWarning getWarnings() { return null; }
  @Override public void clearWarnings() { }
  @Override public void setPoolable(boolean value) { poolable = value; }
  @Override public boolean isPoolable() { return poolable; }
  /**
   * Only recorded; run and closeResult do not read this flag.
   */
  @Override public void closeOnCompletion() { closeOnCompletion = true; }
  @Override public boolean isCloseOnCompletion() { return closeOnCompletion; }

  @Override
  public void setFetchDirection(int direction) throws SQLException {
    // FETCH_FORWARD is accepted as a no-op; any other direction throws.
    if (direction != ResultSet.FETCH_FORWARD) {
      throw unsupported("setFetchDirection");
    }
  }

  /**
   * Cancellation, cursor names, batches, generated keys and metadata all throw. getMetaData throws
   * even for a prepared statement with SQL.
   */
  @Override public void cancel() throws SQLException { throw unsupported("cancel"); }
  @Override public void setCursorName(String name) throws SQLException { throw unsupported("setCursorName"); }
  @Override public void addBatch(String text) throws SQLException { throw unsupported("addBatch"); }
  @Override public void addBatch() throws SQLException { throw unsupported("addBatch"); }
  @Override public void clearBatch() throws SQLException { throw unsupported("clearBatch"); }
  @Override public int[] executeBatch() throws SQLException { throw unsupported("executeBatch"); }
  @Override public ResultSet getGeneratedKeys() throws SQLException { throw unsupported("getGeneratedKeys"); }
  @Override public ResultSetMetaData getMetaData() throws SQLException { throw unsupported("getMetaData"); }
  @Override public ParameterMetaData getParameterMetaData() throws SQLException { throw unsupported("getParameterMetaData"); }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return DriverUtil.unwrap(this, iface);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) {
    return iface.isInstance(this);
  }

  /**
   * setNull ignores the SQL type and stores a null value under the position, replacing any earlier
   * value there.
   */
  @Override public void setNull(int parameterIndex, int sqlType) throws SQLException { param(parameterIndex, null); }
  @Override public void setBoolean(int parameterIndex, boolean x) throws SQLException { param(parameterIndex, x); }
  @Override public void setByte(int parameterIndex, byte x) throws SQLException { param(parameterIndex, x); }
  @Override public void setShort(int parameterIndex, short x) throws SQLException { param(parameterIndex, x); }
  @Override public void setInt(int parameterIndex, int x) throws SQLException { param(parameterIndex, x); }
  @Override public void setLong(int parameterIndex, long x) throws SQLException { param(parameterIndex, x); }
  @Override public void setFloat(int parameterIndex, float x) throws SQLException { param(parameterIndex, x); }
  @Override public void setDouble(int parameterIndex, double x) throws SQLException { param(parameterIndex, x); }
  @Override public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException { param(parameterIndex, x); }
  @Override public void setString(int parameterIndex, String x) throws SQLException { param(parameterIndex, x); }
  @Override public void setBytes(int parameterIndex, byte[] x) throws SQLException { param(parameterIndex, x); }
  @Override public void setDate(int parameterIndex, Date x) throws SQLException { param(parameterIndex, x); }
  @Override public void setTime(int parameterIndex, Time x) throws SQLException { param(parameterIndex, x); }
  @Override public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException { param(parameterIndex, x); }
  /**
   * Text streams are rejected, while binary streams are stored as the stream object itself with
   * the length ignored.
   */
  @Override public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException { throw unsupported("setUnicodeStream"); }
  @Override public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException { param(parameterIndex, x); }
  /**
   * The target type is ignored; the value is stored as given.
   */
  @Override public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException { param(parameterIndex, x); }
  @Override public void setObject(int parameterIndex, Object x) throws SQLException { param(parameterIndex, x); }
  @Override public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setRef(int parameterIndex, Ref x) throws SQLException { throw unsupported("setRef"); }
  @Override public void setBlob(int parameterIndex, Blob x) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setClob(int parameterIndex, Clob x) throws SQLException { throw unsupported("setClob"); }
  @Override public void setArray(int parameterIndex, Array x) throws SQLException { throw unsupported("setArray"); }
  /**
   * The Calendar argument is ignored; the date, time or timestamp is stored unchanged.
   */
  @Override public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException { param(parameterIndex, x); }
  @Override public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException { param(parameterIndex, x); }
  @Override public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException { param(parameterIndex, x); }
  @Override public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException { param(parameterIndex, null); }
  @Override public void setURL(int parameterIndex, URL x) throws SQLException { param(parameterIndex, x); }
  @Override public void setRowId(int parameterIndex, RowId x) throws SQLException { throw unsupported("setRowId"); }
  @Override public void setNString(int parameterIndex, String value) throws SQLException { param(parameterIndex, value); }
  @Override public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException { throw unsupported("setNCharacterStream"); }
  @Override public void setNClob(int parameterIndex, NClob value) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setClob(int parameterIndex, Reader reader, long length) throws SQLException { throw unsupported("setClob"); }
  @Override public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException { throw unsupported("setSQLXML"); }
  @Override public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException { param(parameterIndex, x); }
  @Override public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { param(parameterIndex, x); }
  @Override public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { param(parameterIndex, x); }
  @Override public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException { throw unsupported("setNCharacterStream"); }
  @Override public void setClob(int parameterIndex, Reader reader) throws SQLException { throw unsupported("setClob"); }
  @Override public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setNClob(int parameterIndex, Reader reader) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setObject(int parameterIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException { param(parameterIndex, x); }
  @Override public void setObject(int parameterIndex, Object x, SQLType targetSqlType) throws SQLException { param(parameterIndex, x); }
  /**
   * Named setters go through the same param call, so names are stored lowercased and matched
   * without regard to case.
   */
  @Override public void setURL(String parameterName, URL val) throws SQLException { param(parameterName, val); }
  @Override public void setNull(String parameterName, int sqlType) throws SQLException { param(parameterName, null); }
  @Override public void setBoolean(String parameterName, boolean x) throws SQLException { param(parameterName, x); }
  @Override public void setByte(String parameterName, byte x) throws SQLException { param(parameterName, x); }
  @Override public void setShort(String parameterName, short x) throws SQLException { param(parameterName, x); }
  @Override public void setInt(String parameterName, int x) throws SQLException { param(parameterName, x); }
  @Override public void setLong(String parameterName, long x) throws SQLException { param(parameterName, x); }
  @Override public void setFloat(String parameterName, float x) throws SQLException { param(parameterName, x); }
  @Override public void setDouble(String parameterName, double x) throws SQLException { param(parameterName, x); }
  @Override public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException { param(parameterName, x); }
  @Override public void setString(String parameterName, String x) throws SQLException { param(parameterName, x); }
  @Override public void setBytes(String parameterName, byte[] x) throws SQLException { param(parameterName, x); }
  @Override public void setDate(String parameterName, Date x) throws SQLException { param(parameterName, x); }
  @Override public void setTime(String parameterName, Time x) throws SQLException { param(parameterName, x); }
  @Override public void setTimestamp(String parameterName, Timestamp x) throws SQLException { param(parameterName, x); }
  @Override public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException { param(parameterName, x); }
  @Override public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException { param(parameterName, x); }
  @Override public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException { param(parameterName, x); }
  @Override public void setObject(String parameterName, Object x) throws SQLException { param(parameterName, x); }
  @Override public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setDate(String parameterName, Date x, Calendar cal) throws SQLException { param(parameterName, x); }
  @Override public void setTime(String parameterName, Time x, Calendar cal) throws SQLException { param(parameterName, x); }
  @Override public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException { param(parameterName, x); }
  /**
   * As with positions, the SQL type and type name are ignored and null is stored under the
   * lowercased name.
   */
  @Override public void setNull(String parameterName, int sqlType, String typeName) throws SQLException { param(parameterName, null); }
  @Override public void setRowId(String parameterName, RowId x) throws SQLException { throw unsupported("setRowId"); }
  @Override public void setNString(String parameterName, String value) throws SQLException { param(parameterName, value); }
  @Override public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException { throw unsupported("setNCharacterStream"); }
  @Override public void setNClob(String parameterName, NClob value) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setClob(String parameterName, Reader reader, long length) throws SQLException { throw unsupported("setClob"); }
  @Override public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setNClob(String parameterName, Reader reader, long length) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException { throw unsupported("setSQLXML"); }
  @Override public void setBlob(String parameterName, Blob x) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setClob(String parameterName, Clob x) throws SQLException { throw unsupported("setClob"); }
  @Override public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { param(parameterName, x); }
  @Override public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setAsciiStream(String parameterName, InputStream x) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setBinaryStream(String parameterName, InputStream x) throws SQLException { param(parameterName, x); }
  @Override public void setCharacterStream(String parameterName, Reader reader) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setNCharacterStream(String parameterName, Reader value) throws SQLException { throw unsupported("setNCharacterStream"); }
  @Override public void setClob(String parameterName, Reader reader) throws SQLException { throw unsupported("setClob"); }
  @Override public void setBlob(String parameterName, InputStream inputStream) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setNClob(String parameterName, Reader reader) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setObject(String parameterName, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException { param(parameterName, x); }
  @Override public void setObject(String parameterName, Object x, SQLType targetSqlType) throws SQLException { param(parameterName, x); }
  /**
   * Registration only checks that the statement is open. Output values come from the first row of
   * the call's result, whatever is registered. Variants with a scale or type name throw.
   */
  @Override public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException { checkOpen(); }
  @Override public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException { throw unsupported("registerOutParameter"); }
  /**
   * Reflects only the most recent output read through getObject or getString. Row values read from
   * the result set do not change it.
   */
  @Override public boolean wasNull() throws SQLException { return lastOut == null; }
  /**
   * Reads the output through getObject(int), so out-of-range numbers throw there, and converts it
   * with SqlTypes.text.
   */
  @Override public String getString(int parameterIndex) throws SQLException { return RalriLia.SqlTypes.text(getObject(parameterIndex)); }
  /**
   * Typed output getters are rejected; outputs can only be read through getObject and getString.
   */
  @Override public boolean getBoolean(int parameterIndex) throws SQLException { throw unsupported("getBoolean"); }
  @Override public byte getByte(int parameterIndex) throws SQLException { throw unsupported("getByte"); }
  @Override public short getShort(int parameterIndex) throws SQLException { throw unsupported("getShort"); }
  @Override public int getInt(int parameterIndex) throws SQLException { throw unsupported("getInt"); }
  @Override public long getLong(int parameterIndex) throws SQLException { throw unsupported("getLong"); }
  @Override public float getFloat(int parameterIndex) throws SQLException { throw unsupported("getFloat"); }
  @Override public double getDouble(int parameterIndex) throws SQLException { throw unsupported("getDouble"); }
  @Override public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException { throw unsupported("getBigDecimal"); }
  @Override public byte[] getBytes(int parameterIndex) throws SQLException { throw unsupported("getBytes"); }
  @Override public Date getDate(int parameterIndex) throws SQLException { throw unsupported("getDate"); }
  @Override public Time getTime(int parameterIndex) throws SQLException { throw unsupported("getTime"); }
  @Override public Timestamp getTimestamp(int parameterIndex) throws SQLException { throw unsupported("getTimestamp"); }
  /**
   * Output numbers continue after the input placeholders: the count of '?' characters in sql is
   * subtracted, then 1 more. For "{call p(?, ?)}", getObject(3) reads output 0 and getObject(1)
   * gives -2 and throws. With no SQL set, getObject(1) reads output 0.
   */
  @Override public Object getObject(int parameterIndex) throws SQLException { return out(parameterIndex - (sql == null ? 0 : sql.length() - sql.replace("?", "").length()) - 1); }
  @Override public BigDecimal getBigDecimal(int parameterIndex) throws SQLException { throw unsupported("getBigDecimal"); }
  @Override public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException { throw unsupported("getObject"); }
  @Override public Ref getRef(int parameterIndex) throws SQLException { throw unsupported("getRef"); }
  @Override public Blob getBlob(int parameterIndex) throws SQLException { throw unsupported("getBlob"); }
  @Override public Clob getClob(int parameterIndex) throws SQLException { throw unsupported("getClob"); }
  @Override public Array getArray(int parameterIndex) throws SQLException { throw unsupported("getArray"); }
  @Override public Date getDate(int parameterIndex, Calendar cal) throws SQLException { throw unsupported("getDate"); }
  @Override public Time getTime(int parameterIndex, Calendar cal) throws SQLException { throw unsupported("getTime"); }
  @Override public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException { throw unsupported("getTimestamp"); }
  @Override public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(String parameterName, int sqlType) throws SQLException { checkOpen(); }
  @Override public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public URL getURL(int parameterIndex) throws SQLException { throw unsupported("getURL"); }
  /**
   * Reads the output by name through getObject(String) and converts it with SqlTypes.text.
   */
  @Override public String getString(String parameterName) throws SQLException { return RalriLia.SqlTypes.text(getObject(parameterName)); }
  @Override public boolean getBoolean(String parameterName) throws SQLException { throw unsupported("getBoolean"); }
  @Override public byte getByte(String parameterName) throws SQLException { throw unsupported("getByte"); }
  @Override public short getShort(String parameterName) throws SQLException { throw unsupported("getShort"); }
  @Override public int getInt(String parameterName) throws SQLException { throw unsupported("getInt"); }
  @Override public long getLong(String parameterName) throws SQLException { throw unsupported("getLong"); }
  @Override public float getFloat(String parameterName) throws SQLException { throw unsupported("getFloat"); }
  @Override public double getDouble(String parameterName) throws SQLException { throw unsupported("getDouble"); }
  @Override public byte[] getBytes(String parameterName) throws SQLException { throw unsupported("getBytes"); }
  @Override public Date getDate(String parameterName) throws SQLException { throw unsupported("getDate"); }
  @Override public Time getTime(String parameterName) throws SQLException { throw unsupported("getTime"); }
  @Override public Timestamp getTimestamp(String parameterName) throws SQLException { throw unsupported("getTimestamp"); }
  /**
   * The name is lowercased to match how the outputs were recorded. An unknown name gives -1 from
   * indexOf, which out() rejects.
   */
  @Override public Object getObject(String parameterName) throws SQLException { return out(outNames.indexOf(parameterName.toLowerCase())); }
  @Override public BigDecimal getBigDecimal(String parameterName) throws SQLException { throw unsupported("getBigDecimal"); }
  @Override public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException { throw unsupported("getObject"); }
  @Override public Ref getRef(String parameterName) throws SQLException { throw unsupported("getRef"); }
  @Override public Blob getBlob(String parameterName) throws SQLException { throw unsupported("getBlob"); }
  @Override public Clob getClob(String parameterName) throws SQLException { throw unsupported("getClob"); }
  @Override public Array getArray(String parameterName) throws SQLException { throw unsupported("getArray"); }
  @Override public Date getDate(String parameterName, Calendar cal) throws SQLException { throw unsupported("getDate"); }
  @Override public Time getTime(String parameterName, Calendar cal) throws SQLException { throw unsupported("getTime"); }
  @Override public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException { throw unsupported("getTimestamp"); }
  @Override public URL getURL(String parameterName) throws SQLException { throw unsupported("getURL"); }
  @Override public RowId getRowId(int parameterIndex) throws SQLException { throw unsupported("getRowId"); }
  @Override public RowId getRowId(String parameterName) throws SQLException { throw unsupported("getRowId"); }
  @Override public NClob getNClob(int parameterIndex) throws SQLException { throw unsupported("getNClob"); }
  @Override public NClob getNClob(String parameterName) throws SQLException { throw unsupported("getNClob"); }
  @Override public SQLXML getSQLXML(int parameterIndex) throws SQLException { throw unsupported("getSQLXML"); }
  @Override public SQLXML getSQLXML(String parameterName) throws SQLException { throw unsupported("getSQLXML"); }
  /**
   * The N-string getters throw even though getString reads the same outputs.
   */
  @Override public String getNString(int parameterIndex) throws SQLException { throw unsupported("getNString"); }
  @Override public String getNString(String parameterName) throws SQLException { throw unsupported("getNString"); }
  @Override public Reader getNCharacterStream(int parameterIndex) throws SQLException { throw unsupported("getNCharacterStream"); }
  @Override public Reader getNCharacterStream(String parameterName) throws SQLException { throw unsupported("getNCharacterStream"); }
  @Override public Reader getCharacterStream(int parameterIndex) throws SQLException { throw unsupported("getCharacterStream"); }
  @Override public Reader getCharacterStream(String parameterName) throws SQLException { throw unsupported("getCharacterStream"); }
  /**
   * The typed getObject forms throw; only the untyped getObject is supported.
   */
  @Override public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { throw unsupported("getObject"); }
  @Override public <T> T getObject(String parameterName, Class<T> type) throws SQLException { throw unsupported("getObject"); }
  /**
   * Every registration by SQLType throws; only the int-typed forms without a scale or type name
   * are accepted.
   */
  @Override public void registerOutParameter(int parameterIndex, SQLType sqlType) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(int parameterIndex, SQLType sqlType, int scale) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(int parameterIndex, SQLType sqlType, String typeName) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(String parameterName, SQLType sqlType) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(String parameterName, SQLType sqlType, int scale) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(String parameterName, SQLType sqlType, String typeName) throws SQLException { throw unsupported("registerOutParameter"); }
}
