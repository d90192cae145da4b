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
  public static TaggedException create(String pattern, Object... args) {
    // The arguments fill {0}, {1}, ... in order: ("There is no table {0}.", "Files") gives "There
    // is no table Files.".
    return new TaggedException("sql", StringUtils.format(pattern, args));
  }

  /** A required input of a procedure call is missing. */
  public static TaggedException missingParameter(RequestContext context, String name) {
    return new TaggedException("input", "The input " + name + " is required.");
  }

  /** A required input of a procedure call is missing; the same as missingParameter. */
  public static TaggedException missingInput(RequestContext context, String name) {
    return missingParameter(context, name);
  }

  /** The inputs of a procedure call do not fit; the message says how. */
  public static TaggedException invalidParameter(RequestContext context, String message) {
    return new TaggedException("input", message);
  }

  /** The inputs of a procedure call do not fit; the same as invalidParameter. */
  public static TaggedException invalidInput(RequestContext context, String message) {
    return invalidParameter(context, message);
  }

  /** The error as it is when it is the driver's, else a core error that carries it. */
  public static TaggedException wrap(Exception cause) {
    return wrap(cause, ErrorArea.CORE);
  }

  /** An error with the given message that carries the cause. */
  public static TaggedException withMessage(Exception cause, String message) {
    // Keeps the cause's code when the cause is a TaggedException; otherwise the code is "core".
    return new TaggedException(cause instanceof TaggedException ? ((TaggedException) cause).getCode() : "core", message, cause);
  }

  /** The error as it is when it is the driver's, else an error of the area that carries it. */
  public static TaggedException wrap(Exception cause, ErrorArea area) {
    // A TaggedException keeps its own code; the area applies only to other exceptions.
    if (cause instanceof TaggedException) {
      return (TaggedException) cause;
    }
    return new TaggedException(area.name().toLowerCase(), QueryException.messageOf(cause), cause);
  }
}
