package RalriLia;

import java.sql.SQLFeatureNotSupportedException;

/**
 * Builds the driver's errors.
 */
public class ErrorFactory {

  public static SQLFeatureNotSupportedException unsupported(String message) {
    return new SQLFeatureNotSupportedException(message);
  }

  /** A connection property is missing or does not fit the others. */
  public static TaggedException configurationError(String message) {
    return new TaggedException("configuration", message);
  }

  /** The service refused a request. */
  public static TaggedException requestError(String message, Exception cause) {
    return new TaggedException("request", message, cause);
  }

  public static TaggedException badRequest(Exception cause, String message) {
    return new TaggedException("request", "Bad request: " + message, cause);
  }

  /** A table that cannot be read without a filter on a column. */
  public static TaggedException requiredFilter(Object table, String column) {
    return new TaggedException("sql", "A filter on " + column + " is required to read this table.");
  }

  /** An error whose message is a pattern with {0}, {1}, ... for the arguments. */
  public static TaggedException create(String pattern, Object[] args) {
    return new TaggedException("sql", StringUtils.format(pattern, args));
  }

  /** The error as it is when it is the driver's, else an error of the area that carries it. */
  public static TaggedException wrap(Exception cause, ErrorArea area) {
    if (cause instanceof TaggedException) {
      return (TaggedException) cause;
    }
    return new TaggedException(area.name().toLowerCase(), QueryException.messageOf(cause), cause);
  }
}
