package RalriLia;

/**
 * Limits on the values a connection returns; 0 means no limit.
 */
public class ConnectionOptions {
  public int maxStringLength;
  public int maxBinaryLength;

  /**
   * The string limit comes first, then the binary limit. (0, 0) limits neither.
   */
  public ConnectionOptions(int maxStringLength, int maxBinaryLength) {
    this.maxStringLength = maxStringLength;
    this.maxBinaryLength = maxBinaryLength;
  }
}
