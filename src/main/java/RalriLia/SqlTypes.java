/*
 * Maps script type names to JDBC codes, and gives each code a name, a default width and a default
 * scale. `convert` turns a value into the Java class of a type. Date and time types go through
 * `toTimestamp`, which accepts timestamps, dates, epoch milliseconds and several text forms. Parse
 * failures from the library calls are turned into a QueryException that names the type with
 * `nameOf`.
 */
package RalriLia;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

/**
 * JDBC type codes: their names, the script types that map to them, and value conversion.
 */
public class SqlTypes {

  /**
   * Codes not listed, such as CHAR or TINYINT, are named OTHER, and that name also shows in
   * `convert`'s error message.
   */
  public static String nameOf(int type) {
    switch (type) {
      case Types.VARCHAR: return "VARCHAR";
      case Types.BOOLEAN: return "BOOLEAN";
      case Types.BIT: return "BIT";
      case Types.TIMESTAMP: return "TIMESTAMP";
      case Types.DATE: return "DATE";
      case Types.TIME: return "TIME";
      case Types.BIGINT: return "BIGINT";
      case Types.INTEGER: return "INTEGER";
      case Types.SMALLINT: return "SMALLINT";
      case Types.DOUBLE: return "DOUBLE";
      case Types.FLOAT: return "FLOAT";
      case Types.REAL: return "REAL";
      case Types.DECIMAL: return "DECIMAL";
      case Types.NUMERIC: return "NUMERIC";
      case Types.VARBINARY: return "VARBINARY";
      case Types.LONGVARCHAR: return "LONGVARCHAR";
      case Types.NULL: return "NULL";
      default: return "OTHER";
    }
  }

  /** The JDBC type of a script's xs:type (string, boolean, datetime, long, ...). */
  public static int toType(String xsType) {
    // A null type counts as string, and the match ignores case. Any name not listed, including
    // `string`, gives VARCHAR.
    String t = xsType == null ? "string" : xsType.toLowerCase();
    switch (t) {
      case "boolean": case "bool": return Types.BOOLEAN;
      case "datetime": case "timestamp": return Types.TIMESTAMP;
      case "date": return Types.DATE;
      case "time": return Types.TIME;
      case "long": return Types.BIGINT;
      case "integer": case "int": return Types.INTEGER;
      case "number": case "double": return Types.DOUBLE;
      case "decimal": return Types.DECIMAL;
      case "binary": return Types.VARBINARY;
      default: return Types.VARCHAR;
    }
  }

  /** True for types whose width the type itself fixes, such as numbers, booleans and dates. */
  public static boolean hasFixedSize(int type) {
    switch (type) {
      case Types.BOOLEAN: case Types.BIT: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
      case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
        return true;
      default:
        return false;
    }
  }

  /** The digits after the point a type keeps when a column does not say: a double's 15, else none. */
  public static int getScale(int type) {
    // A DOUBLE, FLOAT or REAL column gets 15 digits after the point, and DECIMAL gets 0.
    return type == Types.DOUBLE || type == Types.FLOAT || type == Types.REAL ? 15 : 0;
  }

  /** The width a column of the type reports when its script gives no size. */
  public static int defaultSize(int type) {
    switch (type) {
      case Types.BOOLEAN: case Types.BIT: return 1;
      case Types.TIMESTAMP: return 23;
      case Types.DATE: return 10;
      case Types.TIME: return 8;
      case Types.BIGINT: return 19;
      case Types.INTEGER: return 10;
      case Types.DOUBLE: case Types.FLOAT: return 15;
      case Types.DECIMAL: case Types.NUMERIC: return 38;
      // Text, binary and any code not listed, such as SMALLINT, get 2000.
      default: return 2000;
    }
  }

  /**
   * Converts a value to the Java class of a JDBC type. Text is parsed; a value that does not parse
   * fails with a QueryException that names it.
   */
  public static Object convert(Object value, int type) {
    if (value == null) {
      return null;
    }
    try {
      switch (type) {
        case Types.VARCHAR: case Types.CHAR: case Types.LONGVARCHAR: case Types.NVARCHAR:
          return text(value);
        case Types.BOOLEAN: case Types.BIT:
          if (value instanceof Boolean) {
            return value;
          }
          if (value instanceof Number) {
            // Any non-zero number is true, so 0.5 gives true.
            return ((Number) value).doubleValue() != 0;
          }
          String b = value.toString().trim();
          // Any other text is false and raises no error, so `no` and `2` both give false.
          return b.equalsIgnoreCase("true") || b.equals("1") || b.equalsIgnoreCase("yes");
        case Types.BIGINT:
          // Numbers are cut by `longValue`, so 12.9 gives 12. Text goes through BigDecimal and
          // must be exact, so `12.0` gives 12, while `12.5` throws ArithmeticException and becomes
          // a QueryException.
          return value instanceof Number ? ((Number) value).longValue() : new BigDecimal(value.toString().trim()).longValueExact();
        case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
          // SMALLINT and TINYINT also come back as Integer. Text outside the int range, such as
          // `3000000000`, fails the exact conversion.
          return value instanceof Number ? ((Number) value).intValue() : new BigDecimal(value.toString().trim()).intValueExact();
        case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
          // A NumberFormatException from bad text is an IllegalArgumentException, so the catch
          // below reports it.
          return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        case Types.DECIMAL: case Types.NUMERIC:
          // A value that is not already a BigDecimal is parsed from its text, so a Double goes
          // through its printed form.
          return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
        case Types.TIMESTAMP:
          return toTimestamp(value);
        case Types.DATE:
          return value instanceof Date ? value : new Date(toTimestamp(value).getTime());
        case Types.TIME:
          return value instanceof Time ? value : new Time(toTimestamp(value).getTime());
        case Types.VARBINARY: case Types.BINARY: case Types.LONGVARBINARY:
          return value instanceof byte[] ? value : value.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        default:
          return value;
      }
    } catch (ArithmeticException | IllegalArgumentException | DateTimeParseException ex) {
      throw new QueryException(ex, 0, "The value '" + value + "' cannot be read as " + nameOf(type) + ".");
    }
  }

  /** The text form of a value: timestamps in ISO form, other values as they print. */
  public static String text(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof Timestamp) {
      // Instant.toString gives the UTC instant in ISO form, ending in Z.
      return ((Timestamp) value).toInstant().toString();
    }
    if (value instanceof byte[]) {
      return new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8);
    }
    return value.toString();
  }

  private static Timestamp toTimestamp(Object value) {
    if (value instanceof Timestamp) {
      return (Timestamp) value;
    }
    if (value instanceof java.util.Date) {
      return new Timestamp(((java.util.Date) value).getTime());
    }
    // A number is taken as milliseconds since the epoch.
    if (value instanceof Number) {
      return new Timestamp(((Number) value).longValue());
    }
    String s = value.toString().trim();
    // Text with a T that ends in Z is read as a UTC instant.
    if (s.endsWith("Z") && s.indexOf('T') > 0) {
      return Timestamp.from(Instant.parse(s));
    }
    // Hyphens in the date come before the T, so only a `+` or `-` after the T marks an offset to
    // parse.
    if (s.indexOf('T') > 0 && (s.lastIndexOf('+') > s.indexOf('T') || s.lastIndexOf('-') > s.indexOf('T'))) {
      return Timestamp.from(OffsetDateTime.parse(s).toInstant());
    }
    // Ten characters are taken as a date alone, and midnight is added.
    if (s.length() == 10) {
      s = s + " 00:00:00";
    }
    // Timestamp.valueOf needs a space between date and time and reads the value in the JVM's
    // default time zone.
    return Timestamp.valueOf(s.replace('T', ' '));
  }
}
