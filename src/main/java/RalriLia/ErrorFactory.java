package RalriLia;

import java.sql.SQLFeatureNotSupportedException;

/**
 * Builds the driver's errors.
 */
public class ErrorFactory {

  public static SQLFeatureNotSupportedException unsupported(String message) {
    return new SQLFeatureNotSupportedException(message);
  }
}
