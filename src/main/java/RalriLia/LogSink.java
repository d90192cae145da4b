/*
 * Logging target for the program: its methods take either a numeric string id or component and
 * method names along with message text, some also carry return codes, detail arguments or a level,
 * and flush() is there for implementations that buffer output.
 */
package RalriLia;

public interface LogSink {

  public void logEvent(int pStringID, String pStringParam);

  public void logDetailedEvent(int pStringID, String pDescription, int pMethodID, String pSource, String pArg1,
      String pArg2, String pArg3, int pLevel);

  public void logMessage(String pTitle, String pMessage);

  public void logEntry(String pComponent, String pMethod, String pVarString);

  public void logWarning(String pComponent, String pMethod, String pVarString);

  public void logRecord(String pComponent, String pMethod, String pMessage, String pVarString);

  public void logLine(String pMessage);

  public void flush();

  public void logCall(String pComponent, String pMethod, int pReturn, String pResult);

  public void logCallError(String pComponent, String pMethod, int pReturn, String pResult);

  public void logTrace(String pComponent, String pMethod, String pMessage);

  public void logFailure(String pComponent, String pMethod, String pMessage, String pFailure);
}
