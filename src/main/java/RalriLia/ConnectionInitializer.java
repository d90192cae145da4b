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
  private String url;
  private boolean closed;
  private ExecutionEngine engine;
  private final MetadataCache metadataCache = new MetadataCache();
  private final TempTables tempTables = new TempTables();
  private final LogContext log;
  /**
   * Scripts are shared by all connections and keyed by upper-cased resource name. A concurrent map
   * lets connections on different threads use it.
   */
  private static final Map<String, ScriptBlock> SCRIPTS = new java.util.concurrent.ConcurrentHashMap<String, ScriptBlock>();

  public ConnectionInitializer(DropboxConnection connection, ConnectionSettings settings) {
    this.connection = connection;
    this.settings = settings;
    this.log = new LogContext(settings);
  }

  /** Sets up the connection; with ConnectOnOpen it tests the connection at once. */
  public void initialize(Driver driver, Properties publicProps) throws Exception {
    this.driver = driver;
    log.logEntry("Connection", "open", "");
    engine = new ExecutionEngine();
    // Operations find this connection under the engine data key "connection".
    engine.setData("connection", this);
    // Operations are registered as constructors, not as instances.
    engine.register("dropboxadoTestConnection", ConnectionTestOperation::new);
    engine.register("dropboxadoSelect", MemberListOperation::new);
    for (String op : new String[] {"dropboxadoInsert", "dropboxadoUpdate", "dropboxadoDelete"}) {
      engine.register(op, TableWriteOperation::new);
    }
    engine.register("dropboxadoExecuteOperation", OperationRouter::new);
    engine.register("coreListIndexes", IndexListOperation::new);
    engine.register("coreClearMetadataCache", ClearMetadataCacheOperation::new);
    engine.register("coreInstallLicense", InstallLicenseOperation::new);
    // The engine must be built before this test, because testConnection runs a script on it.
    if (settings.getBoolean("ConnectOnOpen", false)) {
      testConnection();
    }
  }

  /**
   * Tests the connection by asking the service for the account. The root namespace of a team
   * account is kept as TeamNamespaceID, under which team resources are read.
   */
  public void testConnection() throws TaggedException {
    runScript("SYS_CONNECT.RSD", "GET", new MutableItem(new DataTree()), (e, row) -> {
      MutableItem account = new MutableItem(row);
      // Only a team account's namespace is stored; for other accounts TeamNamespaceID stays unset.
      if ("team".equals(account.getAttribute("root_info_.tag"))) {
        settings.set("TeamNamespaceID", account.getAttribute("root_info_root_namespace_id"));
      }
    });
  }

  /** Runs a script of the schema for a statement method; pushed rows go to the handler. */
  public void runScript(String name, String method, Item input, RowHandler output) throws TaggedException {
    engine.run(script(name), method, input, output);
  }

  /** The compiled script of a schema resource; scripts are compiled once for all connections. */
  public static ScriptBlock script(String name) throws TaggedException {
    // Names are upper-cased, so "sys_connect.rsd" and "SYS_CONNECT.RSD" share one compiled block.
    String key = name.toUpperCase();
    ScriptBlock block = SCRIPTS.get(key);
    if (block == null) {
      String text = TableSchema.getDropbox().getResource(key);
      if (text == null) {
        throw new TaggedException("schema", "The schema has no resource " + name + ".");
      }
      block = new ScriptBlock("rsb:script", key);
      block.compile(text);
      SCRIPTS.put(key, block);
    }
    return block;
  }

  /** Runs SQL on this connection and logs it with its row count or update count, or its error. */
  public ResultData execute(String sql, Map<Object, Object> parameters, int maxRows) throws Exception {
    try {
      ResultData data = run(sql, parameters, maxRows);
      // An affected-row count of 0 or more marks an update. Other results log their row count
      // instead.
      boolean update = data.getAffectedRows() >= 0;
      log.logCall("SQL", sql, update ? data.getAffectedRows() : data.getRowCount(), update ? "updated" : "rows");
      return data;
    } catch (Exception ex) {
      // The failure is logged, and then the same exception is rethrown unchanged.
      log.logFailure("SQL", sql, "error", ex.getMessage());
      throw ex;
    }
  }

  /** Runs SQL on this connection; maxRows above 0 caps the rows of a result. */
  private ResultData run(String sql, Map<Object, Object> parameters, int maxRows) throws Exception {
    // A closed connection refuses to run, and nothing sets closed back to false.
    if (closed) {
      throw new DriverException("The connection is closed.");
    }
    Query query = Query.parse(sql);
    // Parameter names are the map keys as text, in the map's iteration order.
    java.util.ArrayList<String> names = new java.util.ArrayList<String>();
    for (Object key : parameters.keySet()) {
      names.add(key.toString());
    }
    QueryParameters values = new QueryParameters(new ParamList(sql, names, new SqlOptions(settings), false), parameters);
    QueryCommand command = new QueryCommand();
    command.initialize(this, query, values, maxRows);
    ResultData result = command.execute();
    // Update results are returned as they are. Row results are wrapped with no string limit and
    // with MaxBinarySize as the binary limit, default 0, meaning no limit.
    if (result.getAffectedRows() >= 0) {
      return result;
    }
    return new NonFiniteSafeWrapper(new ColumnMetadataWrapper(result, null, null, new ConnectionOptions(0, settings.getInt("MaxBinarySize", 0)), false));
  }

  /** Runs a table's script for a statement method; the operations it calls find the table. */
  public void runTableScript(TableInfo table, String method, Item input, RowHandler output) throws TaggedException {
    findTeamSpace();
    // The table is cleared in finally, so a failed script leaves no table for the next run.
    engine.setData("table", table);
    try {
      runScript(table.getScriptName(), method, input, output);
    } finally {
      engine.setData("table", null);
    }
  }

  /** Runs a procedure's script; a stream input reaches its operation under "stream:" and its name. */
  public void runProcedure(TableInfo procedure, Item input, Map<String, Object> streams, RowHandler output) throws TaggedException {
    findTeamSpace();
    // Each stream is set under its key as given, and every key is cleared in finally, even when
    // the script fails.
    streams.forEach(engine::setData);
    try {
      runScript(procedure.getScriptName(), "EXECUTE", input, output);
    } finally {
      streams.keySet().forEach(key -> engine.setData(key, null));
    }
  }

  /** With IncludeTeamResources, the team namespace is looked up once, before the first request. */
  private void findTeamSpace() throws TaggedException {
    // The test runs only when team resources are asked for and no namespace is known yet.
    if (settings.getBoolean("IncludeTeamResources", false) && settings.get("TeamNamespaceID") == null) {
      testConnection();
    }
  }

  public boolean getBoolean(ConnectionProperty property, boolean defaultValue) {
    return settings.getBoolean(property.name(), defaultValue);
  }

  public MetadataCache getMetadataCache() {
    return metadataCache;
  }

  public TempTables getTempTables() {
    return tempTables;
  }

  /** A session to run statements in; a read-only one runs only SELECT statements. */
  public Session openSession(boolean readOnly) {
    return new Session(this, readOnly);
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
    // close may be called more than once; only the first call logs.
    if (!closed) {
      log.logEntry("Connection", "close", "");
    }
    closed = true;
  }

  /** The connection's log. */
  public LogContext getLog() {
    return log;
  }

  /** Records a use of a resource, such as disk IO by an operation, in the module of that name. */
  public void logUsage(String module, String message) {
    log.logEntry(module, message, "");
  }

  /** The inputs, then the outputs, of a procedure of the schema; null when there is no such procedure. */
  public ColumnSet getProcedureColumns(String catalog, String schema, String procedureName) throws TaggedException {
    TableInfo procedure = TableInfo.load(procedureName);
    // Tables load by this name too; only a procedure gives columns.
    if (procedure == null || !procedure.isProcedure()) {
      return null;
    }
    // Inputs come first, then outputs, each in the order the procedure lists them.
    java.util.List<dropboxcore.ColumnInfo> columns = new java.util.ArrayList<dropboxcore.ColumnInfo>(java.util.Arrays.asList(procedure.getInputs()));
    columns.addAll(java.util.Arrays.asList(procedure.getOutputs()));
    return new ColumnSet(procedure, columns.toArray(new dropboxcore.ColumnInfo[0]));
  }

  @Override
  public String getCatalog() {
    // The catalog and the schema are both fixed as "Dropbox".
    return "Dropbox";
  }

  @Override
  public String getSchema() {
    return "Dropbox";
  }
}
