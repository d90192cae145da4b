package RalriLia;

import dropboxcore.ResultData;

import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The execution context of one connection, which catalog reads run in: its settings, its metadata
 * and cache, and what it can do. The driver has no sessions, channels, statements on a source,
 * type converters, optimizer or query tracking of its own; for those it answers null, and it keeps
 * no record of the queries and operations it is told of.
 */
public class ConnectionContext {

  private final ConnectionInitializer connection;

  public ConnectionContext(ConnectionInitializer connection) {
    this.connection = connection;
  }

  /** The rows of a catalog table, read through the catalog reader; filters are name patterns. */
  public ResultData readCatalog(String table, Map<String, String> filters) throws Exception {
    // The table name goes into the SQL as given, so it must parse as a table name.
    CatalogMetadataReader reader = new CatalogMetadataReader();
    reader.initialize(this, Query.parse("SELECT * FROM " + table), filters);
    return reader.fetch();
  }

  /** The connection defines no SQL functions of its own. */
  public FunctionRegistry getFunctionRegistry() {
    return null;
  }

  public MetadataProvider getMetadataProvider() {
    // Metadata is always read from the source, and each call makes a new provider.
    return getSourceMetadataProvider();
  }

  public MetadataProvider getSourceMetadataProvider() {
    return new SourceMetadataProvider(this);
  }

  public Session getSession() {
    return null;
  }

  public SourceConnection getConnection(boolean b) {
    return null;
  }

  /**
   * The name, the display name and the source type are all the connection's catalog name.
   */
  public String getName() {
    return connection.getCatalog();
  }

  public String getDisplayName() {
    return connection.getCatalog();
  }

  public String getSourceType() {
    return connection.getCatalog();
  }

  public List<String> getPropertyNames() {
    List<String> names = new ArrayList<String>();
    try {
      // The names come from the driver for the bare "jdbc:dropbox:" URL with no properties. Any
      // failure is rethrown as a QueryException.
      for (DriverPropertyInfo info : connection.getDriver().getPropertyInfo("jdbc:dropbox:", null)) {
        names.add(info.name);
      }
    } catch (Exception ex) {
      throw new QueryException(ex, 0, ex.getMessage());
    }
    return names;
  }

  public String getProperty(String key) {
    return connection.getSettings().get(key);
  }

  public int getIntProperty(String key, int defaultValue) {
    return connection.getSettings().getInt(key, defaultValue);
  }

  /** One catalog, one schema, and functions resolved by the driver: every capability is off. */
  public Object getCapability(Capability prop) {
    return Boolean.FALSE;
  }

  public boolean getBooleanCapability(Capability prop, boolean defaultValue) {
    Object value = getCapability(prop);
    // getCapability always returns a Boolean, so defaultValue is never used.
    return value instanceof Boolean ? (Boolean) value : defaultValue;
  }

  public Channel getInputChannel() {
    return null;
  }

  public Channel getOutputChannel() {
    return null;
  }

  public Channel getErrorChannel() {
    return null;
  }

  public void registerQuery(String query, String queryId) {
  }

  public void addOperation(QueryOperation oper) {
  }

  /** The schema's objects are its tables: see getTableInfos. */
  public ObjectInfo[] getObjects(String datasourceType, String datasource, String schemaName) {
    return new ObjectInfo[0];
  }

  public ObjectInfo[] getSystemObjects(String datasourceType, String datasource, String schemaName) {
    return new ObjectInfo[0];
  }

  public TableInfo[] getTableInfos(String datasourceType, String datasource, String schemaName) throws Exception {
    return getMetadataProvider().getTables(datasourceType, datasource, schemaName, null);
  }

  public SourceStatement createStatement() {
    return null;
  }

  public TypeConverter getTypeConverter() {
    return null;
  }

  public MetadataCache getCache() {
    return connection.getMetadataCache();
  }

  /** The connection itself, when it is of the class asked for. */
  public Object getService(Class objectType) {
    return objectType.isInstance(connection) ? connection : null;
  }

  /** Writes to the JDBC log writer, when one is set. */
  public void log(int type, LogContext context, String msg, Object... params) {
    // msg goes through String.format only when params are given, so a msg containing % and no
    // params is written as it is.
    DriverManager.println("[" + type + "] " + (params.length == 0 ? msg : String.format(msg, params)));
  }

  public void report(int type, String msg) {
    // Reports go to the same log, with no log context.
    log(type, null, msg);
  }

  public Hashtable<String, SchemaTables> getSchemaTables(TableSource mt) {
    return null;
  }

  public OptimizerSettings getOptimizerSettings() {
    return null;
  }

  public int getRowLimit() {
    // MaxRows gives -1 when it is unset or not a number.
    return connection.getSettings().getInt("MaxRows", -1);
  }

  public ConnectionContext getRootContext() {
    // There is no parent context; this context is its own root.
    return this;
  }

  public QueryTracker getTracker() {
    return null;
  }
}
