/*
 * Adapts ResultSetMetaDataBase to JDBC's ResultSetMetaData, passing the initializer, column array
 * and context straight to the base class.
 */
package cdata.jdbc.dropbox;

import dropboxcore.ColumnInfo;
import RalriLia.ConnectionInitializer;
import dropboxcore.MetaDataContext;
import dropboxcore.ResultSetMetaDataBase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DropboxResultSetMetaData extends ResultSetMetaDataBase implements ResultSetMetaData {
  /**
   * Package-private, so only code in this package creates metadata objects.
   */
  DropboxResultSetMetaData(ConnectionInitializer initializer, ColumnInfo[] columns, MetaDataContext context) throws SQLException {
    super(initializer, columns, context);
  }
}
