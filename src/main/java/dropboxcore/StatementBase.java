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

  protected final ConnectionInitializer initializer;
  protected final int kind;
  protected final int resultSetType;
  protected final int resultSetConcurrency;
  protected final int resultSetHoldability;
  protected String sql;
  protected final Map<Object, Object> parameters = new LinkedHashMap<Object, Object>();
  private ResultSet resultSet;
  private int updateCount = -1;
  private final java.util.List<String> outNames = new java.util.ArrayList<String>();
  private final java.util.List<Object> outValues = new java.util.ArrayList<Object>();
  private Object lastOut;
  private int maxRows;
  private int queryTimeout;
  private int fetchSize;
  private int maxFieldSize;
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

  private static SQLFeatureNotSupportedException unsupported(String method) {
    return new SQLFeatureNotSupportedException("Statement." + method + " is not supported.");
  }

  private void checkOpen() throws SQLException {
    if (closed) {
      throw new DriverException("The statement is closed.");
    }
    if (initializer.isClosed()) {
      throw new DriverException("The connection is closed.");
    }
  }

  protected void param(Object key, Object value) throws SQLException {
    checkOpen();
    parameters.put(key instanceof String ? ((String) key).toLowerCase() : key, value);
  }

  /** Runs SQL; the result is either rows or a count of changed rows. */
  private boolean run(String text) throws SQLException {
    checkOpen();
    closeResult();
    if (text == null) {
      throw new DriverException("No SQL was given to the statement.");
    }
    try {
      ResultData data = initializer.execute(text, parameters, maxRows);
      if (data.getAffectedRows() >= 0) {
        updateCount = data.getAffectedRows();
        return false;
      }
      outNames.clear();
      outValues.clear();
      if (isCall(text) && data.next()) {
        for (int i = 0; i < data.getColumnCount(); i++) {
          outNames.add(data.getColumns()[i].getColumnName().toLowerCase());
          outValues.add(data.getValue(i));
        }
        data.moveTo(0);
      }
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
    if (index < 0 || index >= outValues.size()) {
      throw new DriverException("The call has no such output parameter.");
    }
    lastOut = outValues.get(index);
    return lastOut;
  }

  private static boolean isCall(String text) {
    String t = text.trim().toLowerCase();
    return t.startsWith("{") || t.startsWith("exec") || t.startsWith("call");
  }

  private void closeResult() throws SQLException {
    if (resultSet != null) {
      resultSet.close();
      resultSet = null;
    }
    updateCount = -1;
  }

  @Override
  public ResultSet executeQuery(String text) throws SQLException {
    if (!run(text)) {
      throw new DriverException("The statement did not return rows.");
    }
    return resultSet;
  }

  @Override
  public int executeUpdate(String text) throws SQLException {
    if (run(text)) {
      closeResult();
      throw new DriverException("The statement returned rows; use executeQuery.");
    }
    return updateCount;
  }

  @Override public boolean execute(String text) throws SQLException { return run(text); }
  @Override public boolean execute(String text, int autoGeneratedKeys) throws SQLException { return run(text); }
  @Override public boolean execute(String text, int[] columnIndexes) throws SQLException { return run(text); }
  @Override public boolean execute(String text, String[] columnNames) throws SQLException { return run(text); }
  @Override public int executeUpdate(String text, int autoGeneratedKeys) throws SQLException { return executeUpdate(text); }
  @Override public int executeUpdate(String text, int[] columnIndexes) throws SQLException { return executeUpdate(text); }
  @Override public int executeUpdate(String text, String[] columnNames) throws SQLException { return executeUpdate(text); }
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
    return getMoreResults();
  }

  @Override
  public void close() throws SQLException {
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
  @Override public int getFetchDirection() { return ResultSet.FETCH_FORWARD; }
  @Override public int getResultSetConcurrency() { return resultSetConcurrency; }
  @Override public int getResultSetType() throws SQLException { return resultSetType; }
  @Override public int getResultSetHoldability() { return resultSetHoldability; }
  @Override public void setEscapeProcessing(boolean enable) { }
  @Override public SQLWarning getWarnings() { return null; }
  @Override public void clearWarnings() { }
  @Override public void setPoolable(boolean value) { poolable = value; }
  @Override public boolean isPoolable() { return poolable; }
  @Override public void closeOnCompletion() { closeOnCompletion = true; }
  @Override public boolean isCloseOnCompletion() { return closeOnCompletion; }

  @Override
  public void setFetchDirection(int direction) throws SQLException {
    if (direction != ResultSet.FETCH_FORWARD) {
      throw unsupported("setFetchDirection");
    }
  }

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

  @Override public void setNull(int a0, int a1) throws SQLException { param(a0, null); }
  @Override public void setBoolean(int a0, boolean a1) throws SQLException { param(a0, a1); }
  @Override public void setByte(int a0, byte a1) throws SQLException { param(a0, a1); }
  @Override public void setShort(int a0, short a1) throws SQLException { param(a0, a1); }
  @Override public void setInt(int a0, int a1) throws SQLException { param(a0, a1); }
  @Override public void setLong(int a0, long a1) throws SQLException { param(a0, a1); }
  @Override public void setFloat(int a0, float a1) throws SQLException { param(a0, a1); }
  @Override public void setDouble(int a0, double a1) throws SQLException { param(a0, a1); }
  @Override public void setBigDecimal(int a0, BigDecimal a1) throws SQLException { param(a0, a1); }
  @Override public void setString(int a0, String a1) throws SQLException { param(a0, a1); }
  @Override public void setBytes(int a0, byte[] a1) throws SQLException { param(a0, a1); }
  @Override public void setDate(int a0, Date a1) throws SQLException { param(a0, a1); }
  @Override public void setTime(int a0, Time a1) throws SQLException { param(a0, a1); }
  @Override public void setTimestamp(int a0, Timestamp a1) throws SQLException { param(a0, a1); }
  @Override public void setAsciiStream(int a0, InputStream a1, int a2) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setUnicodeStream(int a0, InputStream a1, int a2) throws SQLException { throw unsupported("setUnicodeStream"); }
  @Override public void setBinaryStream(int a0, InputStream a1, int a2) throws SQLException { param(a0, a1); }
  @Override public void setObject(int a0, Object a1, int a2) throws SQLException { param(a0, a1); }
  @Override public void setObject(int a0, Object a1) throws SQLException { param(a0, a1); }
  @Override public void setCharacterStream(int a0, Reader a1, int a2) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setRef(int a0, Ref a1) throws SQLException { throw unsupported("setRef"); }
  @Override public void setBlob(int a0, Blob a1) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setClob(int a0, Clob a1) throws SQLException { throw unsupported("setClob"); }
  @Override public void setArray(int a0, Array a1) throws SQLException { throw unsupported("setArray"); }
  @Override public void setDate(int a0, Date a1, Calendar a2) throws SQLException { param(a0, a1); }
  @Override public void setTime(int a0, Time a1, Calendar a2) throws SQLException { param(a0, a1); }
  @Override public void setTimestamp(int a0, Timestamp a1, Calendar a2) throws SQLException { param(a0, a1); }
  @Override public void setNull(int a0, int a1, String a2) throws SQLException { param(a0, null); }
  @Override public void setURL(int a0, URL a1) throws SQLException { param(a0, a1); }
  @Override public void setRowId(int a0, RowId a1) throws SQLException { throw unsupported("setRowId"); }
  @Override public void setNString(int a0, String a1) throws SQLException { param(a0, a1); }
  @Override public void setNCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw unsupported("setNCharacterStream"); }
  @Override public void setNClob(int a0, NClob a1) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setClob(int a0, Reader a1, long a2) throws SQLException { throw unsupported("setClob"); }
  @Override public void setBlob(int a0, InputStream a1, long a2) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setNClob(int a0, Reader a1, long a2) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setSQLXML(int a0, SQLXML a1) throws SQLException { throw unsupported("setSQLXML"); }
  @Override public void setObject(int a0, Object a1, int a2, int a3) throws SQLException { param(a0, a1); }
  @Override public void setAsciiStream(int a0, InputStream a1, long a2) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setBinaryStream(int a0, InputStream a1, long a2) throws SQLException { param(a0, a1); }
  @Override public void setCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setAsciiStream(int a0, InputStream a1) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setBinaryStream(int a0, InputStream a1) throws SQLException { param(a0, a1); }
  @Override public void setCharacterStream(int a0, Reader a1) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setNCharacterStream(int a0, Reader a1) throws SQLException { throw unsupported("setNCharacterStream"); }
  @Override public void setClob(int a0, Reader a1) throws SQLException { throw unsupported("setClob"); }
  @Override public void setBlob(int a0, InputStream a1) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setNClob(int a0, Reader a1) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setObject(int a0, Object a1, SQLType a2, int a3) throws SQLException { param(a0, a1); }
  @Override public void setObject(int a0, Object a1, SQLType a2) throws SQLException { param(a0, a1); }
  @Override public void setURL(String a0, URL a1) throws SQLException { param(a0, a1); }
  @Override public void setNull(String a0, int a1) throws SQLException { param(a0, null); }
  @Override public void setBoolean(String a0, boolean a1) throws SQLException { param(a0, a1); }
  @Override public void setByte(String a0, byte a1) throws SQLException { param(a0, a1); }
  @Override public void setShort(String a0, short a1) throws SQLException { param(a0, a1); }
  @Override public void setInt(String a0, int a1) throws SQLException { param(a0, a1); }
  @Override public void setLong(String a0, long a1) throws SQLException { param(a0, a1); }
  @Override public void setFloat(String a0, float a1) throws SQLException { param(a0, a1); }
  @Override public void setDouble(String a0, double a1) throws SQLException { param(a0, a1); }
  @Override public void setBigDecimal(String a0, BigDecimal a1) throws SQLException { param(a0, a1); }
  @Override public void setString(String a0, String a1) throws SQLException { param(a0, a1); }
  @Override public void setBytes(String a0, byte[] a1) throws SQLException { param(a0, a1); }
  @Override public void setDate(String a0, Date a1) throws SQLException { param(a0, a1); }
  @Override public void setTime(String a0, Time a1) throws SQLException { param(a0, a1); }
  @Override public void setTimestamp(String a0, Timestamp a1) throws SQLException { param(a0, a1); }
  @Override public void setAsciiStream(String a0, InputStream a1, int a2) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setBinaryStream(String a0, InputStream a1, int a2) throws SQLException { param(a0, a1); }
  @Override public void setObject(String a0, Object a1, int a2, int a3) throws SQLException { param(a0, a1); }
  @Override public void setObject(String a0, Object a1, int a2) throws SQLException { param(a0, a1); }
  @Override public void setObject(String a0, Object a1) throws SQLException { param(a0, a1); }
  @Override public void setCharacterStream(String a0, Reader a1, int a2) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setDate(String a0, Date a1, Calendar a2) throws SQLException { param(a0, a1); }
  @Override public void setTime(String a0, Time a1, Calendar a2) throws SQLException { param(a0, a1); }
  @Override public void setTimestamp(String a0, Timestamp a1, Calendar a2) throws SQLException { param(a0, a1); }
  @Override public void setNull(String a0, int a1, String a2) throws SQLException { param(a0, null); }
  @Override public void setRowId(String a0, RowId a1) throws SQLException { throw unsupported("setRowId"); }
  @Override public void setNString(String a0, String a1) throws SQLException { param(a0, a1); }
  @Override public void setNCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw unsupported("setNCharacterStream"); }
  @Override public void setNClob(String a0, NClob a1) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setClob(String a0, Reader a1, long a2) throws SQLException { throw unsupported("setClob"); }
  @Override public void setBlob(String a0, InputStream a1, long a2) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setNClob(String a0, Reader a1, long a2) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setSQLXML(String a0, SQLXML a1) throws SQLException { throw unsupported("setSQLXML"); }
  @Override public void setBlob(String a0, Blob a1) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setClob(String a0, Clob a1) throws SQLException { throw unsupported("setClob"); }
  @Override public void setAsciiStream(String a0, InputStream a1, long a2) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setBinaryStream(String a0, InputStream a1, long a2) throws SQLException { param(a0, a1); }
  @Override public void setCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setAsciiStream(String a0, InputStream a1) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setBinaryStream(String a0, InputStream a1) throws SQLException { param(a0, a1); }
  @Override public void setCharacterStream(String a0, Reader a1) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setNCharacterStream(String a0, Reader a1) throws SQLException { throw unsupported("setNCharacterStream"); }
  @Override public void setClob(String a0, Reader a1) throws SQLException { throw unsupported("setClob"); }
  @Override public void setBlob(String a0, InputStream a1) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setNClob(String a0, Reader a1) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setObject(String a0, Object a1, SQLType a2, int a3) throws SQLException { param(a0, a1); }
  @Override public void setObject(String a0, Object a1, SQLType a2) throws SQLException { param(a0, a1); }
  @Override public void registerOutParameter(int a0, int a1) throws SQLException { checkOpen(); }
  @Override public void registerOutParameter(int a0, int a1, int a2) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public boolean wasNull() throws SQLException { return lastOut == null; }
  @Override public String getString(int a0) throws SQLException { return RalriLia.SqlTypes.text(getObject(a0)); }
  @Override public boolean getBoolean(int a0) throws SQLException { throw unsupported("getBoolean"); }
  @Override public byte getByte(int a0) throws SQLException { throw unsupported("getByte"); }
  @Override public short getShort(int a0) throws SQLException { throw unsupported("getShort"); }
  @Override public int getInt(int a0) throws SQLException { throw unsupported("getInt"); }
  @Override public long getLong(int a0) throws SQLException { throw unsupported("getLong"); }
  @Override public float getFloat(int a0) throws SQLException { throw unsupported("getFloat"); }
  @Override public double getDouble(int a0) throws SQLException { throw unsupported("getDouble"); }
  @Override public BigDecimal getBigDecimal(int a0, int a1) throws SQLException { throw unsupported("getBigDecimal"); }
  @Override public byte[] getBytes(int a0) throws SQLException { throw unsupported("getBytes"); }
  @Override public Date getDate(int a0) throws SQLException { throw unsupported("getDate"); }
  @Override public Time getTime(int a0) throws SQLException { throw unsupported("getTime"); }
  @Override public Timestamp getTimestamp(int a0) throws SQLException { throw unsupported("getTimestamp"); }
  @Override public Object getObject(int a0) throws SQLException { return out(a0 - (sql == null ? 0 : sql.length() - sql.replace("?", "").length()) - 1); }
  @Override public BigDecimal getBigDecimal(int a0) throws SQLException { throw unsupported("getBigDecimal"); }
  @Override public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException { throw unsupported("getObject"); }
  @Override public Ref getRef(int a0) throws SQLException { throw unsupported("getRef"); }
  @Override public Blob getBlob(int a0) throws SQLException { throw unsupported("getBlob"); }
  @Override public Clob getClob(int a0) throws SQLException { throw unsupported("getClob"); }
  @Override public Array getArray(int a0) throws SQLException { throw unsupported("getArray"); }
  @Override public Date getDate(int a0, Calendar a1) throws SQLException { throw unsupported("getDate"); }
  @Override public Time getTime(int a0, Calendar a1) throws SQLException { throw unsupported("getTime"); }
  @Override public Timestamp getTimestamp(int a0, Calendar a1) throws SQLException { throw unsupported("getTimestamp"); }
  @Override public void registerOutParameter(int a0, int a1, String a2) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(String a0, int a1) throws SQLException { checkOpen(); }
  @Override public void registerOutParameter(String a0, int a1, int a2) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(String a0, int a1, String a2) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public URL getURL(int a0) throws SQLException { throw unsupported("getURL"); }
  @Override public String getString(String a0) throws SQLException { return RalriLia.SqlTypes.text(getObject(a0)); }
  @Override public boolean getBoolean(String a0) throws SQLException { throw unsupported("getBoolean"); }
  @Override public byte getByte(String a0) throws SQLException { throw unsupported("getByte"); }
  @Override public short getShort(String a0) throws SQLException { throw unsupported("getShort"); }
  @Override public int getInt(String a0) throws SQLException { throw unsupported("getInt"); }
  @Override public long getLong(String a0) throws SQLException { throw unsupported("getLong"); }
  @Override public float getFloat(String a0) throws SQLException { throw unsupported("getFloat"); }
  @Override public double getDouble(String a0) throws SQLException { throw unsupported("getDouble"); }
  @Override public byte[] getBytes(String a0) throws SQLException { throw unsupported("getBytes"); }
  @Override public Date getDate(String a0) throws SQLException { throw unsupported("getDate"); }
  @Override public Time getTime(String a0) throws SQLException { throw unsupported("getTime"); }
  @Override public Timestamp getTimestamp(String a0) throws SQLException { throw unsupported("getTimestamp"); }
  @Override public Object getObject(String a0) throws SQLException { return out(outNames.indexOf(a0.toLowerCase())); }
  @Override public BigDecimal getBigDecimal(String a0) throws SQLException { throw unsupported("getBigDecimal"); }
  @Override public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException { throw unsupported("getObject"); }
  @Override public Ref getRef(String a0) throws SQLException { throw unsupported("getRef"); }
  @Override public Blob getBlob(String a0) throws SQLException { throw unsupported("getBlob"); }
  @Override public Clob getClob(String a0) throws SQLException { throw unsupported("getClob"); }
  @Override public Array getArray(String a0) throws SQLException { throw unsupported("getArray"); }
  @Override public Date getDate(String a0, Calendar a1) throws SQLException { throw unsupported("getDate"); }
  @Override public Time getTime(String a0, Calendar a1) throws SQLException { throw unsupported("getTime"); }
  @Override public Timestamp getTimestamp(String a0, Calendar a1) throws SQLException { throw unsupported("getTimestamp"); }
  @Override public URL getURL(String a0) throws SQLException { throw unsupported("getURL"); }
  @Override public RowId getRowId(int a0) throws SQLException { throw unsupported("getRowId"); }
  @Override public RowId getRowId(String a0) throws SQLException { throw unsupported("getRowId"); }
  @Override public NClob getNClob(int a0) throws SQLException { throw unsupported("getNClob"); }
  @Override public NClob getNClob(String a0) throws SQLException { throw unsupported("getNClob"); }
  @Override public SQLXML getSQLXML(int a0) throws SQLException { throw unsupported("getSQLXML"); }
  @Override public SQLXML getSQLXML(String a0) throws SQLException { throw unsupported("getSQLXML"); }
  @Override public String getNString(int a0) throws SQLException { throw unsupported("getNString"); }
  @Override public String getNString(String a0) throws SQLException { throw unsupported("getNString"); }
  @Override public Reader getNCharacterStream(int a0) throws SQLException { throw unsupported("getNCharacterStream"); }
  @Override public Reader getNCharacterStream(String a0) throws SQLException { throw unsupported("getNCharacterStream"); }
  @Override public Reader getCharacterStream(int a0) throws SQLException { throw unsupported("getCharacterStream"); }
  @Override public Reader getCharacterStream(String a0) throws SQLException { throw unsupported("getCharacterStream"); }
  @Override public <T> T getObject(int a0, Class<T> a1) throws SQLException { throw unsupported("getObject"); }
  @Override public <T> T getObject(String a0, Class<T> a1) throws SQLException { throw unsupported("getObject"); }
  @Override public void registerOutParameter(int a0, SQLType a1) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(int a0, SQLType a1, int a2) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(int a0, SQLType a1, String a2) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(String a0, SQLType a1) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(String a0, SQLType a1, int a2) throws SQLException { throw unsupported("registerOutParameter"); }
  @Override public void registerOutParameter(String a0, SQLType a1, String a2) throws SQLException { throw unsupported("registerOutParameter"); }
}
