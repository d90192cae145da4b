package RalriLia;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * A point in time read from text, to be written in another format.
 */
public class DateTimeUtils {

  private final Timestamp time;

  private DateTimeUtils(Timestamp time) {
    this.time = time;
  }

  /** Reads ISO text ("2024-01-02T03:04:05Z"), JDBC text or a date; the zone is UTC when null. */
  public static DateTimeUtils parseDate(String text, TimeZone zone) {
    return new DateTimeUtils((Timestamp) SqlTypes.convert(text, java.sql.Types.TIMESTAMP));
  }

  /** The current time in the local zone, formatted with a SimpleDateFormat pattern. */
  public static String formatNow(String pattern) {
    // Uses the JVM's default zone, whereas format uses UTC.
    return new SimpleDateFormat(pattern).format(new java.util.Date());
  }

  /** Formats in UTC with a SimpleDateFormat pattern. */
  public String format(String pattern) {
    // A new SimpleDateFormat per call, since the class is not thread-safe.
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(time);
  }
}
