package RalriLia;

/**
 * What a client knows of the account it signs in to; -1 where it does not know.
 */
public class AccountInfo {

  private long maxFileSize = -1;

  /**
   * Back to unknown, as a new instance starts.
   */
  public void reset() {
    maxFileSize = -1;
  }

  public long getMaxFileSize() {
    return maxFileSize;
  }
}
