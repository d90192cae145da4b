package RalriLia;

import dropboxcore.ResultData;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Runs a query over a connection's catalog: execute checks and analyses it and makes its plan,
 * fetch reads its rows. The request type is the query's SQL scope (see getSqlScope), and the
 * parameters are name patterns that narrow what is read.
 */
public abstract class QueryExecutor {

  protected boolean executing;
  protected QueryPlan plan;
  protected Query query;
  protected TableList<TableRef> queryInfo;
  protected RuleSet ruleGroup = RuleSet.of(RuleSet.DEFAULT_RULES);
  protected ConnectionContext source;
  /** Uses of the connection are reported while the JDBC log writer is set. */
  protected boolean reporting;
  protected int requestType;
  protected Map<String, String> parameters;
  protected ResultListener listener;
  private TableList<TableRef> resolver;

  public void initialize(ConnectionContext source, Query query, Map<String, String> parameters) {
    this.source = source;
    this.query = query;
    this.parameters = parameters;
    // Checked once here; setting the log writer later does not start reporting for this executor.
    this.reporting = DriverManager.getLogWriter() != null;
    // A null query leaves the request type unset until prepareQuery.
    if (query != null) {
      this.requestType = getSqlScope();
    }
  }

  public abstract boolean isRewriteEnabled();

  public abstract ExecutionResult execute() throws Exception;

  public abstract void configureRules(RuleChain chain) throws Exception;

  public abstract ResultData fetch() throws Exception;

  /** The tables of a kind (null for tables and views) in a schema, keyed by the schema's name. */
  protected abstract Hashtable<String, SchemaTables> loadSchemaTables(String datasourceType, String datasource, String schema, ArrayList<FilterCondition> conditions) throws Exception;

  /** Only a SELECT reads the catalog. */
  public void validate() throws Exception {
    if (query.getSelect() == null) {
      throw new TaggedException("sql", "Only SELECT reads the system tables.");
    }
  }

  public void prepareQuery() throws Exception {
    requestType = getSqlScope();
  }

  public void analyze() throws Exception {
    // The resolver must be set before resolveColumns walks it, and the query is bound last.
    setResolver(ResolverFactory.create(query, this));
    resolveColumns();
    bindQuery(query);
  }

  public TableList<TableRef> createQueryInfo() {
    return TableCollector.collect(query.getStatement());
  }

  public void setResolver(TableList<TableRef> resolver) {
    this.resolver = resolver;
  }

  /** The tables the query names must be system tables, whose columns the catalog describes. */
  public void resolveColumns() throws Exception {
    // One non-system table fails the whole query before any table is read.
    for (TableRef table : resolver) {
      if (!QueryUtils.isSystemTable(table.getName())) {
        throw new TaggedException("sql", "The table '" + table.getName() + "' is not a system table.");
      }
    }
  }

  public void bindQuery(Query query) throws Exception {
    this.query = query;
  }

  /** The scope of the schema's catalog; see the readers for the others. */
  public int getSqlScope() {
    // initialize and prepareQuery both take the scope from here, so an override changes both.
    return 6;
  }
}
