/*
 * Provides the driver's JDBC Statement on top of StatementBase and always reports a forward-only
 * result set type, whatever type was requested.
 */
package cdata.jdbc.dropbox;

import RalriLia.ConnectionInitializer;
import dropboxcore.StatementBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DropboxStatement extends StatementBase implements Statement {
  public DropboxStatement(ConnectionInitializer initializer, int type, int concurrency, int holdability) throws SQLException {
    // The requested type still reaches the base class, but getResultSetType ignores it.
    super(initializer, 2, type, concurrency, holdability);
  }
  
  // Always forward-only (ResultSet.TYPE_FORWARD_ONLY).
  @Override
  public int getResultSetType() throws SQLException {
    return ResultSet.TYPE_FORWARD_ONLY;
  }
}
