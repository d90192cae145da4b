/*
 * Runs queries against catalog and system metadata tables. validate, analyze and execute build a
 * QueryPlan, and fetch runs that plan through a MetadataProvider. When useSystemTables is on, the
 * query is resolved and bound locally. A plain wildcard select is the exception: it clears the
 * flag and is then handled as a normal query. Otherwise the inherited analysis runs, after a
 * catalog or schema property check when the source needs one. Two providers, one caching and one
 * reading the source directly, are created lazily, and the one picked by the current flag is
 * installed in a shared ForwardingContext that forwards to the connection while forcing some
 * properties and capabilities and adding two type-inspection SQL functions.
 */
package RalriLia;

import dropboxcore.ResultData;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/* Reads catalog information of the tables */
public class CatalogMetadataReader extends QueryExecutor {
    /**
     * Created on first use by getMetadataHelper: cachedHelper serves the system-table mode and
     * plainHelper the other mode, and each is built once and then reused.
     */
    private MetadataProvider plainHelper, cachedHelper;
    /**
     * Chooses the analysis path and which helper getMetadataHelper returns; analyze clears it for
     * a plain wildcard select, so later calls switch to the uncached helper.
     */
    private boolean useSystemTables;
    /**
     * Built once by getContext and shared by both helpers and by every QueryPlan this reader
     * creates.
     */
    private ForwardingContext context;

    /** Rule names passed to the rule chain */
    public static final String[] ruleNames = {"ImplicitNaturalJoin", "TableExprWithQuery", "ConstantColumn",
            "Distinct", "SemiAntiJoinEXISTS", "CriteriaWithNot",
            "DistinctFrom", "Criteria", "MinimizeCriteria", "ResolveTableAlias", "FixUniqueAlias", "CriteriaInJoin",
            "OperationExpression", "AppendNestedQueryTableName",
            "FormulaAlias", "NestedJoin", "PredictTrue", "EquiInnerJoin",
            "StrExprOrderBy", "RemoveDistinctIfColumnUnique", "ConcatFlatten",
            "ReplaceAliasInGroupBy", "ReplaceAliasInOrderBy",
            "ReplaceAliasInHaving", "EmptyGroupBy", "WrapSubExpr", "DummyTable"};

    /**
     * Defaults to the system-table path.
     */
    public CatalogMetadataReader() {
        this(true);
    }

    public CatalogMetadataReader(boolean useSystemTables) {
        this.useSystemTables = useSystemTables;
    }

    @Override
    public boolean isRewriteEnabled() {
        return false;
    }

    @Override
    public ExecutionResult execute() throws Exception {
        // executing is set for the whole validate, prepare, analyze and plan sequence and reset in
        // finally, so an exception at any step still clears it.
        executing = true;
        try {
            validate();
            prepareQuery();
            analyze();
            // Only a plan is built here and execute returns null; fetch builds a fresh plan with
            // the request type before reading data.
            plan = new QueryPlan(getContext(), new StatementRequest(query, 1));

            return null;
        } finally {
            executing = false;
        }
    }

    @Override
    public void configureRules(RuleChain chain) throws Exception {
        // Applies the fixed list in ruleNames to this reader's rule group.
        RuleChain.apply(chain, ruleGroup, RuleSet.of(ruleNames));
    }

    @Override
    public void analyze() throws Exception {
        if (useSystemTables) {
            // The query info is created before either branch because both branches go on to
            // resolve this query.
            queryInfo = createQueryInfo();
            if (isPlainSelect(query.getSelect())) {
                setResolver(ResolverFactory.create(query, this));
                // Clearing the flag makes getMetadataHelper hand out the uncached provider from
                // now on; the resolver is still set, but column resolution and binding are
                // skipped.
                useSystemTables = false;//treat as normal query
            } else {
                setResolver(ResolverFactory.create(query, this));
                // Any other system-table query is resolved and bound here instead of by the
                // inherited analyze.
                resolveColumns();
                bindQuery(query);
            }
        } else if (source.getBooleanCapability(Capability.SupportsOnlyCatalogOrSchema, false)) {
            boolean supportsMultipleCatalogs = source.getBooleanCapability(Capability.SupportsMultipleCatalogs, false);
            boolean supportsMultipleSchemas = source.getBooleanCapability(Capability.SupportsMultipleSchemas, false);

            String[] requiredProperties = null;
            // A source with several catalogs but not several schemas must name a SchemaName, and
            // the reverse case must name a CatalogName; when both or neither are supported,
            // requiredProperties stays null and no check runs. Example: catalogs true and schemas
            // false gives {SchemaName}.
            if (supportsMultipleCatalogs && !supportsMultipleSchemas) {
                requiredProperties = new String[]{"SchemaName"};
            } else if (!supportsMultipleCatalogs && supportsMultipleSchemas) {
                requiredProperties = new String[]{"CatalogName"};
            }
            if (requiredProperties != null && requiredProperties.length > 0) {
                RequiredProperties cond = new RequiredProperties(requiredProperties);
                // The check runs before super.analyze, so a query missing the property fails
                // before the normal analysis starts.
                cond.check(query);
            }
            super.analyze();
        } else {
            super.analyze();
        }
    }

    @Override
    public void validate() throws Exception {
        super.validate();
        // Collects the table references found by TableCollector across the whole statement.
        TableList tables = TableCollector.collect(query.getStatement());
        boolean hasSysConnectionProps = false;
        // The flag stays set once any collected table matches.
        for (TableRef table : (TableList<TableRef>) tables) {
            hasSysConnectionProps |= StringUtils.equalsIgnoreCase("sys_connection_properties", table.getName())
                    || StringUtils.equalsIgnoreCase("sys_connection_props", table.getName());
        }
        // The report is sent at most once per validate, however many tables match, and only when
        // reporting is on.
        if (reporting && hasSysConnectionProps) {
            source.report(256, "SELECT SYS_CONNECTIONPROPS");
        }
    }

    @Override
    public ResultData fetch() throws Exception {
        // requestType, parameters and listener come from the base executor, and the plan uses the
        // same ForwardingContext that execute used.
        plan = new QueryPlan(getContext(), new StatementRequest(query, requestType, null, null));
        return getMetadataHelper().execute(plan, parameters, listener);
    }

    @Override
    protected Hashtable<String, SchemaTables> loadSchemaTables(String datasourceType, String datasource, String schema, ArrayList<FilterCondition> conditions) throws Exception {
        // Tables are fetched through whichever helper the current mode selects, even when schema
        // is null or empty.
        TableInfo[] tables = getMetadataHelper().getTables(datasourceType, datasource, schema, null);
        Hashtable<String, SchemaTables> schemaTables = new Hashtable();
        // The result is keyed by the lower-cased schema, so 'Sales' is stored as 'sales'; a null
        // or empty schema yields an empty table.
        if (!StringUtils.isNullOrEmpty(schema))
            schemaTables.put(schema.toLowerCase(), new SchemaTables(tables));
        return schemaTables;
    }

    @Override
    public int getSqlScope() {
        // Only a CompoundStatement gets a scope from its select's table name, matched
        // case-insensitively; any other statement uses the inherited scope.
        if (query.getStatement() instanceof CompoundStatement) {
            int sqlScope = 0;
            // Example: a select from SYS_OPTIONS gives 4, one from sys_connection_props gives 1,
            // and an unlisted table such as sys_tables gives 6.
            if (StringUtils.equalsIgnoreCase("sys_sqlinfo", query.getSelect().getTableName()) || StringUtils.equalsIgnoreCase("sys_information", query.getSelect().getTableName()) || StringUtils.equalsIgnoreCase("sys_connection_hierarchy", query.getSelect().getTableName()))
                sqlScope = 0;
            else if (StringUtils.equalsIgnoreCase("sys_connection_properties", query.getSelect().getTableName()) || StringUtils.equalsIgnoreCase("sys_connection_props", query.getSelect().getTableName()))
                sqlScope = 1;
            else if (StringUtils.equalsIgnoreCase("sys_options", query.getSelect().getTableName()))
                sqlScope = 4;
            else
                sqlScope = 6;
            return sqlScope;
        }
        return super.getSqlScope();
    }

    private MetadataProvider getMetadataHelper() {
        // The mode is read on every call rather than once, because analyze may clear
        // useSystemTables after a helper has already been created.
        if (useSystemTables) {
            if (cachedHelper == null)
                cachedHelper = createHelper(true);
            return cachedHelper;
        } else {
            if (plainHelper == null)
                plainHelper = createHelper(false);
            return plainHelper;
        }
    }

    /**
     * Builds a provider and makes it the context's metadata provider, so the most recently created
     * helper is the one ForwardingContext returns.
     */
    private MetadataProvider createHelper(boolean useCache) {
        ForwardingContext forwardingContext = getContext();
        MetadataProvider provider =null;
        if (useCache) {
        	// The caching provider is layered over a SourceMetadataProvider for the same source.
        	provider=new CachingMetadataProvider(forwardingContext, new SourceMetadataProvider(source));
            try {
            	// Exceptions from initialize are caught here, and the provider is still installed
            	// and returned.
            	provider.initialize();
            } catch (Exception ignored) {
            }
		} else {
			provider=new  SourceMetadataProvider(source);
        }
        // From here on, getMetadataProvider on the context returns this provider instead of the
        // delegate's.
        forwardingContext.setHelper(provider);
        return provider;
    }

    private ForwardingContext getContext() {
        // Created lazily from source, so its function registry is built only once per reader.
        if (context == null)
            context = new ForwardingContext(source);
        return context;
    }

    /**
     * Wraps the connection's ConnectionContext and forwards most calls unchanged. It forces
     * QueryPassthrough to false, reports SourceResolvesFunctions as Disable, returns no query
     * cache, uses the default rule set and a fixed query id, and resolves functions through its
     * own registry.
     */
    class ForwardingContext implements ExecutionContext {
        private ConnectionContext delegate;
        private FunctionRegistry functions;
        private MetadataProvider helper;
        private DataSourceInfo dataSourceInfo;

        /** Query ID used for the query */
        private String queryId = "Q-Id";

        public ForwardingContext(ConnectionContext delegate) {
            this.delegate = delegate;
            // The registry is layered on the delegate's registry and initialized before the two
            // extra functions are added; a registration failure is caught, so the context is still
            // built.
            functions = new FunctionRegistry(this, this.delegate.getFunctionRegistry());
            functions.initialize();
            try {
                functions.register(new DataTypeFunction());
                functions.register(new ScaleFunction());
            } catch (Exception e) {
            }
        }

        @Override
        public MetadataProvider getMetadataProvider() {
            // Once setHelper has run, the installed helper replaces the delegate's provider.
            if (helper != null)
                return helper;
            return delegate.getMetadataProvider();
        }

        @Override
        public MetadataProvider getSourceMetadataProvider() {
            return delegate.getSourceMetadataProvider();
        }

        @Override
        public Session getSession() {
            return delegate.getSession();
        }

        @Override
        public SourceConnection getConnection(boolean b) throws Exception {
            return delegate.getConnection(b);
        }

        @Override
        public String getName() {
            return delegate.getName();
        }

        @Override
        public String getDisplayName() {
            return delegate.getDisplayName();
        }

        @Override
        public List<String> getPropertyNames() {
            return delegate.getPropertyNames();
        }

        @Override
        public String getProperty(String key) {
            // The key is matched case-insensitively, so 'queryPassthrough' also reads false; every
            // other key goes to the delegate.
            if (StringUtils.equalsIgnoreCase("QueryPassthrough", key))
                return "false";//do not treat as passthrough
            return delegate.getProperty(key);
        }

        @Override
        public boolean getBooleanProperty(String key, boolean defaultValue) {
            // A value that cannot be converted, or an error while reading, returns
            // defaultValue.
            try {
                // Goes through the overridden getProperty, so QueryPassthrough reads as false here
                // too.
                return StringUtils.toBoolean(getProperty(key), defaultValue);
            } catch (RuntimeException e) {
            }
            return defaultValue;
        }

        @Override
        public int getIntProperty(String key, int defaultValue) {
            return delegate.getIntProperty(key, defaultValue);
        }

        @Override
        public Object getCapabilityValue(Capability capability) {
            return getCapability(capability);
        }

        @Override
        public String getStringCapability(Capability capability, String defaultValue) {
            // All capability getters read through getCapability, so the SourceResolvesFunctions
            // override applies to them. A String[] value is joined with commas, so {"a","b"} gives
            // "a,b"; any other type gives defaultValue.
            Object value = getCapability(capability);
            if (value instanceof String) {
                return (String) value;
            } else if (value instanceof String[]) {
                return String.join(",", (String[]) value);
            }
            return defaultValue;
        }

        @Override
        public String[] getStringArrayCapability(Capability capability, String[] defaultValue) {
            Object value = getCapability(capability);
            if (value instanceof String[]) {
                return (String[]) value;
            }
            return defaultValue;
        }

        @Override
        public boolean getBooleanCapability(Capability capability, boolean defaultValue) {
            // Only a Boolean value counts, so a String such as the forced Disable returns
            // defaultValue.
            Object value = getCapability(capability);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }

            return defaultValue;
        }

        @Override
        public int getIntCapability(Capability capability, int defaultValue) {
            Object value = getCapability(capability);
            // Only an Integer value counts; any other type, including other numeric types, returns
            // defaultValue.
            if (value instanceof Integer) {
                return (Integer) value;
            }

            return defaultValue;
        }

        @Override
        public String getQueryId() {
            return queryId;
        }

        @Override
        public String getSourceType() {
            return delegate.getSourceType();
        }

        @Override
        public QueryCache getQueryCache() {
            // Plans built on this context get no query cache.
            return null;
        }

        @Override
        public Channel getInputChannel() {
            return delegate.getInputChannel();
        }

        @Override
        public Channel getOutputChannel() {
            return delegate.getOutputChannel();
        }

        @Override
        public Channel getErrorChannel() {
            return delegate.getErrorChannel();
        }

        @Override
        public void registerQuery(String query, String queryId) throws Exception {
            delegate.registerQuery(query, queryId);
        }

        @Override
        public ObjectInfo[] getObjects(String datasourceType, String datasource, String schemaName) throws Exception {
            return delegate.getObjects(datasourceType, datasource, schemaName);
        }

        @Override
        public ObjectInfo[] getSystemObjects(String datasourceType, String datasource, String schemaName) throws Exception {
            return delegate.getSystemObjects(datasourceType, datasource, schemaName);
        }

        @Override
        public TableInfo[] getTableInfos(String datasourceType, String datasource, String schemaName) throws Exception {
            return delegate.getTableInfos(datasourceType, datasource, schemaName);
        }

        @Override
        public Object getCapability(Capability capability) {
            // Only this capability is overridden; every other value comes from the delegate.
            if (capability == Capability.SourceResolvesFunctions)
                return "Disable";
            return delegate.getCapability(capability);
        }

        @Override
        public DataSourceInfo getDataSourceInfo() {
            // The descriptor is built on the first call and cached. It is created on this context
            // and carries the same Disable value that getCapability reports.
            if (dataSourceInfo != null)
                return dataSourceInfo;

            DataSourceDescriptor descriptor = new DataSourceDescriptor(this, null, null);
            descriptor.setCapability(Capability.SourceResolvesFunctions, "Disable");
            dataSourceInfo = descriptor;
            return dataSourceInfo;
        }

        @Override
        public RuleSet getRuleSet() {
            // Uses the default rule set, not the reader's ruleNames list.
            return RuleSet.of(RuleSet.DEFAULT_RULES);
        }

        @Override
        public void addOperation(QueryOperation operation) {
            delegate.addOperation(operation);
        }

        @Override
        public FunctionResolver getFunctionResolver(TableSource table) {
            // A null table gets the whole registry; otherwise functions.forTable supplies the
            // resolver for that table.
            if (table == null)
                return functions;
            return functions.forTable(table);
        }

        @Override
        public SourceStatement createStatement() throws Exception {
            return delegate.createStatement();
        }

        @Override
        public TypeConverter getTypeConverter() {
            return delegate.getTypeConverter();
        }

        @Override
        public MetadataCache getCache() {
            return delegate.getCache();
        }

        @Override
        public Object getService(Class objectType) {
            return delegate.getService(objectType);
        }

        @Override
        public void log(int type, LogContext context, String msg, Object... params) {
            delegate.log(type, context, msg, params);
        }

        @Override
        public Hashtable<String, SchemaTables> getSchemaTables(TableSource table) throws Exception {
            return delegate.getSchemaTables(table);
        }

        @Override
        public OptimizerSettings getOptimizerSettings() {
            return delegate.getOptimizerSettings();
        }

        @Override
        public int getRowLimit() {
            return delegate.getRowLimit();
        }

        @Override
        public ConnectionContext getRootContext() {
            return delegate.getRootContext();
        }

        @Override
        public QueryTracker getTracker() {
            return delegate.getTracker();
        }

        /**
         * Called from createHelper each time a provider is created.
         */
        void setHelper(MetadataProvider helper) {
            this.helper = helper;
        }
    }

    /** the special function to return the data type of the column */
    public class DataTypeFunction extends SqlFunction {
        public DataTypeFunction() {
            super("_EF_DATA_TYPE_", Types.VARCHAR, 1, 1);
        }

        @Override
        public Object evaluate(EvaluationContext ctx, Object[] args) throws Exception {
            checkArguments(args);
            // When the argument belongs to an unknown table, the function returns varchar without
            // consulting typeResolver.
            if (belongsToUnknownTable(args[0]))
                return "varchar";
            // Maps the resolved type code to a type name. DOUBLE maps to real and TIMESTAMP to
            // datetime, and any code not listed, such as Types.CHAR, falls to varchar.
            switch (typeResolver.getType(args[0], Types.VARCHAR)) {
                case Types.BOOLEAN:
                    return "bool";
                case Types.VARCHAR:
                    return "varchar";
                case Types.SMALLINT:
                    return "smallint";
                case Types.TINYINT:
                    return "tinyint";
                case Types.INTEGER:
                    return "int";
                case Types.BIGINT:
                    return "bigint";
                case Types.DOUBLE:
                    return "real";
                case Types.FLOAT:
                    return "float";
                case Types.TIME:
                    return "time";
                case Types.TIMESTAMP:
                    return "datetime";
                case Types.DATE:
                    return "date";
                case Types.DECIMAL:
                    return "decimal";
                case Types.BINARY:
                    return "binary";
                case 66647:
                    return "uuid";
                default:
                    return "varchar";//treat unknown types as varchar
            }
        }
    }

    /** the special function to return the scale of the decimal column */
    public class ScaleFunction extends SqlFunction {
        public ScaleFunction() {
            super("_EF_GET_SCALE_", Types.INTEGER, 1, 1);
        }

        @Override
        public Object evaluate(EvaluationContext ctx, Object[] args) throws Exception {
            checkArguments(args);
            // An argument from an unknown table reports a scale of 0.
            if (belongsToUnknownTable(args[0]))
                return 0;
            // The scale comes from the resolved type code alone, via SqlTypes.getScale.
            return SqlTypes.getScale(typeResolver.getType(args[0], 0));
        }
    }

    /**
     * Checks whether the select has a single wildcard item over one source and no other clauses.
     */
    private static boolean isPlainSelect(SelectStatement select) {
        // Every condition must hold: there is no WHERE, DISTINCT, GROUP BY, ORDER BY or HAVING,
        // the FROM is its own root, and there is exactly one column, which is a wildcard. Example:
        // SELECT * FROM sys_tables is true, while SELECT * FROM sys_tables WHERE x = 1 or SELECT a
        // FROM sys_tables is false.
        if (select.getCondition() == null && !select.isDistinct()
                && (select.getGroupBy() == null || select.getGroupBy().size() == 0)
                && (select.getOrderBy() == null || select.getOrderBy().size() == 0)
                && select.getFrom() != null && select.getFrom().getRoot() == select.getFrom()
                && select.getHaving() == null && select.getColumns().size() == 1
                && select.getColumns().get(0) instanceof WildcardColumn)
            return true;

        return false;
    }
}
