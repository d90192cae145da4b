/*
 * Adapts ResultSetBase to the JDBC ResultSet interface and adds no behavior of its own.
 */
package cdata.jdbc.dropbox;

import RalriLia.ConnectionInitializer;
import dropboxcore.ResultData;
import dropboxcore.ResultSetBase;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DropboxResultSet extends ResultSetBase implements ResultSet {
  /**
   * Package-private, so only code in this package constructs instances.
   */
  DropboxResultSet(ResultData data, ConnectionInitializer initializer) throws SQLException {
    super(data, initializer);
  }
}
