package RalriLia;

/**
 * How a DriverBase runs: in passthrough mode SQL is handed on as it is.
 */
public class DriverConfig {

  /**
   * False unless set, as for any boolean field.
   */
  public boolean passthrough;
}
