package RalriLia;

/**
 * The part of the driver an error comes from; it names the error's code.
 */
public enum ErrorArea {
  /**
   * The lower-cased name becomes the error's code, so STMT gives "stmt".
   */
  CORE, STMT
}
