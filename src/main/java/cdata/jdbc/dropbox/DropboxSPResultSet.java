/*
 * Adapts SPResultSetBase to the JDBC ResultSet interface and adds no behavior of its own.
 */
package cdata.jdbc.dropbox;

import RalriLia.ConnectionInitializer;
import dropboxcore.ResultData;
import dropboxcore.SPResultSetBase;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DropboxSPResultSet extends SPResultSetBase implements ResultSet {
  /**
   * Package-private, so only code in this package constructs instances.
   */
  DropboxSPResultSet(ResultData data, ConnectionInitializer initializer) throws SQLException {
    super(data, initializer);
  }
}
