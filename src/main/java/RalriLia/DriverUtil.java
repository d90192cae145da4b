package RalriLia;

import cdata.jdbc.dropbox.DropboxConnection;
import dropboxcore.DriverException;

import java.sql.SQLException;

/**
 * Helpers between the driver entry point and the connection core.
 */
public class DriverUtil {

  /** The attribute part of a URL, without surrounding blanks; none gives an empty string. */
  public static String prepareConnectionString(String attributes) {
    return attributes == null ? "" : attributes.trim();
  }

  public static Object getInitializer(DropboxConnection connection) {
    return connection.getInitializer();
  }

  /** The driver's SQLException for any failure, keeping a DriverException as it is. */
  public static SQLException toSQLException(Exception ex) {
    if (ex instanceof DriverException) {
      // Returned as it is, so its source, message and code are kept.
      return (DriverException) ex;
    }
    // Only a TaggedException supplies a source; for any other exception it is null.
    String source = ex instanceof TaggedException ? ((TaggedException) ex).getCode() : null;
    // A null message falls back to toString, which names the exception's class.
    String message = ex.getMessage() == null ? ex.toString() : ex.getMessage();
    int code = ex instanceof QueryException ? ((QueryException) ex).getCode() : 0;
    // The SQLException's error code overrides any QueryException code; any other exception gives
    // 0.
    if (ex instanceof SQLException) {
      code = ((SQLException) ex).getErrorCode();
    }
    return new DriverException(source, message, code, ex);
  }

  /** The JDBC object itself, when it is of the asked type. */
  public static <T> T unwrap(Object wrapper, Class<T> iface) throws SQLException {
    // Only the object itself is checked; nothing wrapped inside it is searched.
    if (iface.isInstance(wrapper)) {
      return iface.cast(wrapper);
    }
    throw new DriverException("The object is not a " + iface.getName() + ".");
  }
}
