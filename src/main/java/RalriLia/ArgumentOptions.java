package RalriLia;

/**
 * How a value goes into a JSON body: as a string, as JSON text written as it is, as a boolean or
 * as a number.
 */
public enum ArgumentOptions {
  /**
   * RAW is not quoted, so the value must be JSON text on its own.
   */
  STRING, RAW, BOOLEAN, NUMBER
}
