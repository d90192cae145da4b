/*
 * Carries a driver error as an SQLException with a source tag beside its message and code, so
 * callers can search a whole chain linked through getNextException. Every lookup, formatter and
 * visitor walks chain(), which starts at this exception and keeps only the DriverException links,
 * so other SQLExceptions in the chain are skipped.
 */
package dropboxcore;

import cdata.jdbc.dropbox.IDriverSQLException;

import java.sql.SQLException;
import java.util.function.Consumer;

/**
 * The driver's SQLException. It keeps the source of the error (the area or script tag that raised
 * it) beside the message and code.
 */
public class DriverException extends SQLException implements IDriverSQLException {

  private final String source;

  public DriverException(String message) {
    this(null, message, 0, null);
  }

  public DriverException(String source, String message) {
    this(source, message, 0, null);
  }

  public DriverException(String source, String message, int code, Throwable cause) {
    // Every instance reports SQLState HY000; the shorter constructors set the vendor code to 0 and
    // the cause to null.
    super(message, "HY000", code, cause);
    this.source = source;
  }

  public String getSource() {
    return source;
  }

  @Override
  public boolean containsErrorSource(String source) {
    // Source matching ignores case, and a link whose source is null never matches.
    for (DriverException e : chain()) {
      if (e.source != null && e.source.equalsIgnoreCase(source)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int getErrorCodeFromSource(String source) {
    for (DriverException e : chain()) {
      if (e.source != null && e.source.equalsIgnoreCase(source)) {
        return e.getErrorCode();
      }
    }
    // The first match in chain order wins, so this exception's own code comes before any later
    // link's; -1 means no link carries that source.
    return -1;
  }

  @Override
  public boolean containsErrorCode(int code) {
    for (DriverException e : chain()) {
      if (e.getErrorCode() == code) {
        return true;
      }
    }
    return false;
  }

  /** One of the record's properties: source, code, message or sqlstate. */
  @Override
  public String findErrorProperty(String name) {
    switch (name.toLowerCase()) {
      case "source": return source;
      case "code": return String.valueOf(getErrorCode());
      case "message": return getMessage();
      case "sqlstate": return getSQLState();
      default: return null;
    }
  }

  @Override
  public String formatErrorRecords() {
    StringBuilder sb = new StringBuilder();
    for (DriverException e : chain()) {
      if (sb.length() > 0) {
        sb.append(System.lineSeparator());
      }
      // Example: a chain with sources "auth" and null and messages "A" and "B" gives "[auth] A", a
      // line separator, then "B".
      sb.append(e.source == null ? "" : "[" + e.source + "] ").append(e.getMessage());
    }
    return sb.toString();
  }

  /** Hands each error record of the chain to a visitor that is a Consumer. */
  @Override
  @SuppressWarnings("unchecked")
  public void visit(Object visitor) throws Exception {
    // Any Consumer is accepted; its type argument cannot be checked at runtime, hence the
    // unchecked cast, and each link is handed to accept in chain order.
    if (!(visitor instanceof Consumer)) {
      throw new IllegalArgumentException("The visitor must be a java.util.function.Consumer.");
    }
    for (DriverException e : chain()) {
      ((Consumer<Object>) visitor).accept(e);
    }
  }

  @Override
  public DriverException unwrap() {
    return this;
  }

  private java.util.List<DriverException> chain() {
    java.util.List<DriverException> list = new java.util.ArrayList<DriverException>();
    for (SQLException e = this; e != null; e = e.getNextException()) {
      if (e instanceof DriverException) {
        list.add((DriverException) e);
      }
    }
    return list;
  }
}
