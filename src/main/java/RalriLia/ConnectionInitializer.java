package RalriLia;

import cdata.jdbc.dropbox.DropboxConnection;
import dropboxcore.DriverException;
import dropboxcore.MetaDataContext;
import dropboxcore.ResultData;

import java.sql.Driver;
import java.util.Map;
import java.util.Properties;

/**
 * The core of one connection. Every JDBC object of the connection gets it; it holds the settings
 * and runs the connection's work.
 */
public class ConnectionInitializer implements MetaDataContext {

  private final DropboxConnection connection;
  private final ConnectionSettings settings;
  private Driver driver;
  private Properties publicProps;
  private String url;
  private boolean closed;

  public ConnectionInitializer(DropboxConnection connection, ConnectionSettings settings) {
    this.connection = connection;
    this.settings = settings;
  }

  public void initialize(Driver driver, Properties publicProps) throws Exception {
    this.driver = driver;
    this.publicProps = publicProps;
  }

  /** Runs SQL on this connection. */
  public ResultData execute(String sql, Map<Object, Object> parameters, int maxRows) throws Exception {
    throw new DriverException("sql", "Running SQL is not available in this build of the driver.");
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public Driver getDriver() {
    return driver;
  }

  public DropboxConnection getConnection() {
    return connection;
  }

  public ConnectionSettings getSettings() {
    return settings;
  }

  public boolean isClosed() {
    return closed;
  }

  public void close() {
    closed = true;
  }

  @Override
  public String getCatalog() {
    return "Dropbox";
  }

  @Override
  public String getSchema() {
    return "Dropbox";
  }
}
