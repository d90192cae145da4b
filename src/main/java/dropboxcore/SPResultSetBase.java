package dropboxcore;

import RalriLia.ConnectionInitializer;

import java.sql.SQLException;

/**
 * The result of a stored procedure: its output rows, read like any other result.
 */
public class SPResultSetBase extends ResultSetBase {

  /**
   * Reads rows exactly as ResultSetBase does and adds no behaviour of its own.
   */
  public SPResultSetBase(ResultData data, ConnectionInitializer initializer) throws SQLException {
    super(data, initializer);
  }
}
