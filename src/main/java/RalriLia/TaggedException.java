/*
 * Checked exception carrying an optional code and a separate full message. The first two
 * constructors build the full message as the code, or empty text if null, then " -- " and the
 * message; the third stores its details unchanged as the full message.
 */
package RalriLia;

public class TaggedException extends Exception {
  private String code;
  private String fullMessage;

  public TaggedException(String pCode, String pMessage) {
    super(pMessage);
    code = pCode;
    // With code E1 and message bad, the full message is E1 -- bad; with a null code it is " --
    // bad".
    fullMessage = (pCode == null ? "" : pCode) + " -- " + pMessage;
  }

  public TaggedException(String pCode, String pMessage, Throwable pCause) {
    super(pMessage, pCause);
    code = pCode;
    fullMessage = (pCode == null ? "" : pCode) + " -- " + pMessage;
  }

  /**
   * Uses the given details as the full message as they are.
   *
   * @param pCode
   * @param pMessage
   * @param pDetails
   */
  public TaggedException(String pCode, String pMessage, String pDetails) {
    super(pMessage);
    code = pCode;
    fullMessage = pDetails;
  }

  public String getFullMessage() {
    return fullMessage;
  }

  public void setFullMessage(String pFullMessage) {
    fullMessage = pFullMessage;
  }

  public String getCode(	)
  {
    return code;
  }

  @Override
  public String toString() {
    // The code is prefixed in brackets only when it is non-null and non-empty, so E1 with message
    // bad gives [E1] bad.
    return code != null && !code.equals("") ? "[" + code + "] " + getMessage() : getMessage();
  }
}
