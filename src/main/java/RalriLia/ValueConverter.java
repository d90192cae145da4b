package RalriLia;

/**
 * Converts a column's values from the type its source gives to the type the column declares.
 */
public interface ValueConverter {

  /**
   * Returns the value in the column's declared type. The options carry the connection's settings.
   */
  Object convert(Object value, ConnectionOptions options) throws Exception;
}
