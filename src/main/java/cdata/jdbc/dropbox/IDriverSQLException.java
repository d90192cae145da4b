/*
 * Declares how driver SQL exceptions expose error sources, codes and properties, format their
 * records, accept visitors, and unwrap to a DriverException.
 */
package cdata.jdbc.dropbox;

import dropboxcore.DriverException;

public interface IDriverSQLException {
  boolean containsErrorSource(String source);
  
  int getErrorCodeFromSource(String source);
  
  boolean containsErrorCode(int code);
  
  String findErrorProperty(String name);
  
  String formatErrorRecords();
  
  void visit(Object visitor) throws Exception;
  
  DriverException unwrap();
}
