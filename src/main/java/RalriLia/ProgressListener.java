package RalriLia;

/**
 * Told how far a transfer has come; setting cancel[0] asks the transfer to stop.
 */
public interface ProgressListener {

  /**
   * The one-element array lets the listener answer back through the call.
   */
  void onProgress(int actual, int total, boolean[] cancel);
}
