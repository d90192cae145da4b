/*
 * Answers JDBC DatabaseMetaData questions for the driver's connection. Feature and limit questions
 * get fixed answers. Driver version, URL, connection and read-only status are read from the
 * ConnectionInitializer at call time. getTables, getColumns, getProcedures, getProcedureColumns,
 * the getSchemas forms, getCatalogs, getTableTypes, getPrimaryKeys and getIndexInfo each go
 * through the private catalog helper. That helper turns their arguments into a map of name filters
 * and has a new ConnectionContext read one of the sys_ catalog tables. The other result-set
 * queries throw SQLFeatureNotSupportedException.
 */
package dropboxcore;

import RalriLia.ConnectionContext;
import RalriLia.ConnectionInitializer;
import RalriLia.DriverUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * What the driver tells a client about itself and its SQL.
 */
public class DatabaseMetaDataBase implements DatabaseMetaData {

  /**
   * The single source of the connection, driver, URL and settings; each non-constant answer reads
   * through it when called, and nothing is cached here.
   */
  protected final ConnectionInitializer initializer;

  public DatabaseMetaDataBase(ConnectionInitializer initializer) {
    this.initializer = initializer;
  }

  /**
   * Returns the exception instead of throwing it, so callers write throw unsupported(...); the
   * message names the method, for example "DatabaseMetaData.getTypeInfo is not supported."
   */
  private static SQLFeatureNotSupportedException unsupported(String method) {
    return new SQLFeatureNotSupportedException("DatabaseMetaData." + method + " is not supported.");
  }

  /**
   * A catalog result, read through the catalog reader: the catalog's name, the schema's pattern,
   * then more pattern names and patterns; a null pattern matches all.
   */
  private ResultSet catalog(String table, String catalog, String schemaPattern, String... patterns) throws SQLException {
    // CatalogName and SchemaName are put first, possibly as null, and any null entries are
    // stripped after the extra pairs are added.
    Map<String, String> filters = new HashMap<String, String>();
    filters.put("CatalogName", catalog);
    filters.put("SchemaName", schemaPattern);
    // The extra arguments are read as name/value pairs, so callers must pass an even number.
    // getColumns, for example, passes TableName, its pattern, ColumnName, its pattern, and the
    // loop runs with i = 0 and i = 2.
    for (int i = 0; i < patterns.length; i += 2) {
      filters.put(patterns[i], patterns[i + 1]);
    }
    // Removing null values means a null catalog, schema or pattern adds no filter at all, which is
    // how a null pattern matches every row.
    filters.values().removeIf(Objects::isNull);
    try {
      // Each call builds a new ConnectionContext over the same initializer, reads the named
      // catalog table with these filters and hands the rows to the connection to wrap as a result
      // set.
      return initializer.getConnection().createResultSet(new ConnectionContext(initializer).readCatalog(table, filters), false);
    } catch (Exception ex) {
      // Any exception from the read, checked or unchecked, is passed to DriverUtil.toSQLException,
      // and the result is thrown.
      throw DriverUtil.toSQLException(ex);
    }
  }

  /** A name as a pattern that matches only it. */
  private static String exact(String name) {
    // Puts a backslash, the character getSearchStringEscape reports, before each %, _ and
    // backslash, so "MY_TABLE" becomes "MY\_TABLE" and its underscore no longer matches any single
    // character. A null name stays null and so adds no filter.
    return name == null ? null : name.replaceAll("([%_\\\\])", "\\\\$1");
  }

  @Override public String getDatabaseProductName() { return "Dropbox"; }
  @Override public String getDatabaseProductVersion() { return "2"; }
  @Override public int getDatabaseMajorVersion() { return 2; }
  @Override public int getDatabaseMinorVersion() { return 0; }
  @Override public String getDriverName() { return "Dropbox JDBC Driver"; }
  /**
   * Joins the driver's major and minor numbers with a dot: 1 and 4 give "1.4".
   */
  @Override public String getDriverVersion() { return initializer.getDriver().getMajorVersion() + "." + initializer.getDriver().getMinorVersion(); }
  @Override public int getDriverMajorVersion() { return initializer.getDriver().getMajorVersion(); }
  @Override public int getDriverMinorVersion() { return initializer.getDriver().getMinorVersion(); }
  /**
   * Reports JDBC 4.2, the level that added methods such as getMaxLogicalLobSize, which this class
   * implements.
   */
  @Override public int getJDBCMajorVersion() { return 4; }
  @Override public int getJDBCMinorVersion() { return 2; }
  @Override public String getURL() { return initializer.getUrl(); }
  @Override public String getUserName() { return ""; }
  @Override public Connection getConnection() { return initializer.getConnection(); }
  /**
   * Reads the connection's Readonly setting on every call, defaulting to false when it is not
   * given.
   */
  @Override public boolean isReadOnly() { return initializer.getSettings().getBoolean("Readonly", false); }
  @Override public String getIdentifierQuoteString() { return "\""; }
  /**
   * A comma-separated list, as JDBC expects, of keywords beyond the standard set.
   */
  @Override public String getSQLKeywords() { return "EXEC,EXECUTE,LIMIT,OFFSET,TOP"; }
  /**
   * Empty lists mean no scalar functions are advertised to clients.
   */
  @Override public String getNumericFunctions() { return ""; }
  @Override public String getStringFunctions() { return ""; }
  @Override public String getSystemFunctions() { return ""; }
  @Override public String getTimeDateFunctions() { return ""; }
  /**
   * Backslash escapes % and _ in the catalog patterns that getTables, getColumns and the others
   * receive, the same character exact() inserts.
   */
  @Override public String getSearchStringEscape() { return "\\"; }
  /**
   * Reports # as an extra name character; it is the character in temporary table names that end in
   * #TEMP.
   */
  @Override public String getExtraNameCharacters() { return "#"; }
  @Override public String getSchemaTerm() { return "schema"; }
  @Override public String getProcedureTerm() { return "procedure"; }
  @Override public String getCatalogTerm() { return "catalog"; }
  @Override public String getCatalogSeparator() { return "."; }
  @Override public boolean isCatalogAtStart() { return true; }
  @Override public boolean usesLocalFiles() { return false; }
  /**
   * Of the four null-ordering questions, only this one answers true; nullsAreSortedHigh,
   * nullsAreSortedAtStart and nullsAreSortedAtEnd answer false.
   */
  @Override public boolean nullsAreSortedLow() { return true; }
  @Override public boolean allTablesAreSelectable() { return true; }
  @Override public boolean allProceduresAreCallable() { return true; }
  @Override public boolean supportsColumnAliasing() { return true; }
  @Override public boolean supportsLikeEscapeClause() { return false; }
  @Override public boolean supportsMinimumSQLGrammar() { return true; }
  @Override public boolean supportsOrderByUnrelated() { return true; }
  @Override public boolean supportsTableCorrelationNames() { return false; }
  @Override public boolean supportsNonNullableColumns() { return true; }
  /**
   * Identifiers are reported as stored in mixed case, quoted or not. Together with the false
   * supportsMixedCaseIdentifiers and supportsMixedCaseQuotedIdentifiers, this tells clients that
   * names are compared without regard to case, as ColumnInfo.indexOf and TableInfo.findColumn do.
   */
  @Override public boolean storesMixedCaseIdentifiers() { return true; }
  @Override public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
  @Override public boolean storesMixedCaseQuotedIdentifiers() { return true; }
  @Override public boolean supportsSchemasInTableDefinitions() { return true; }
  @Override public boolean supportsSchemasInDataManipulation() { return true; }
  @Override public boolean supportsSchemasInProcedureCalls() { return true; }
  @Override public boolean supportsCatalogsInDataManipulation() { return true; }
  @Override public boolean supportsCatalogsInTableDefinitions() { return true; }
  @Override public boolean supportsStoredProcedures() { return true; }
  @Override public boolean supportsSelectForUpdate() { return false; }
  /**
   * No transactions are offered: the isolation level is TRANSACTION_NONE, and supportsTransactions
   * and supportsTransactionIsolationLevel answer false.
   */
  @Override public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
  @Override public int getResultSetHoldability() { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
  /**
   * sqlStateSQL is the DatabaseMetaData constant for SQLSTATE codes that follow the SQL standard.
   */
  @Override public int getSQLStateType() { return sqlStateSQL; }
  @Override public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
  /**
   * Only forward-only cursors are supported, so TYPE_SCROLL_INSENSITIVE and TYPE_SCROLL_SENSITIVE
   * answer false.
   */
  @Override public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY; }
  /**
   * Both conditions must hold: (TYPE_FORWARD_ONLY, CONCUR_READ_ONLY) gives true, while
   * (TYPE_FORWARD_ONLY, CONCUR_UPDATABLE) gives false.
   */
  @Override public boolean supportsResultSetConcurrency(int type, int concurrency) { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Unwrapping is delegated to DriverUtil, with this object as the candidate.
    return DriverUtil.unwrap(this, iface);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) {
    // True only when this object is itself an instance of the interface, such as
    // DatabaseMetaData.class; no wrapped object is consulted.
    return iface.isInstance(this);
  }

  @Override public boolean nullsAreSortedHigh() throws SQLException { return false; }
  @Override public boolean nullsAreSortedAtStart() throws SQLException { return false; }
  @Override public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
  @Override public boolean usesLocalFilePerTable() throws SQLException { return false; }
  @Override public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
  @Override public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
  @Override public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
  @Override public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
  @Override public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
  /**
   * Schema changes, conversions, GROUP BY, unions, subqueries, outer joins and multiple result
   * sets all answer false, so clients that check these flags will not generate such SQL.
   */
  @Override public boolean supportsAlterTableWithAddColumn() throws SQLException { return false; }
  @Override public boolean supportsAlterTableWithDropColumn() throws SQLException { return false; }
  @Override public boolean nullPlusNonNullIsNull() throws SQLException { return false; }
  @Override public boolean supportsConvert() throws SQLException { return false; }
  @Override public boolean supportsConvert(int fromType, int toType) throws SQLException { return false; }
  @Override public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
  @Override public boolean supportsExpressionsInOrderBy() throws SQLException { return false; }
  @Override public boolean supportsGroupBy() throws SQLException { return false; }
  @Override public boolean supportsGroupByUnrelated() throws SQLException { return false; }
  @Override public boolean supportsGroupByBeyondSelect() throws SQLException { return false; }
  @Override public boolean supportsMultipleResultSets() throws SQLException { return false; }
  @Override public boolean supportsMultipleTransactions() throws SQLException { return false; }
  /**
   * Only the minimum grammar answers true; core, extended and every ANSI-92 level answer false.
   */
  @Override public boolean supportsCoreSQLGrammar() throws SQLException { return false; }
  @Override public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
  @Override public boolean supportsANSI92EntryLevelSQL() throws SQLException { return false; }
  @Override public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
  @Override public boolean supportsANSI92FullSQL() throws SQLException { return false; }
  @Override public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
  @Override public boolean supportsOuterJoins() throws SQLException { return false; }
  @Override public boolean supportsFullOuterJoins() throws SQLException { return false; }
  @Override public boolean supportsLimitedOuterJoins() throws SQLException { return false; }
  @Override public boolean supportsSchemasInIndexDefinitions() throws SQLException { return false; }
  @Override public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return false; }
  @Override public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
  @Override public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
  @Override public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
  @Override public boolean supportsPositionedDelete() throws SQLException { return false; }
  @Override public boolean supportsPositionedUpdate() throws SQLException { return false; }
  @Override public boolean supportsSubqueriesInComparisons() throws SQLException { return false; }
  @Override public boolean supportsSubqueriesInExists() throws SQLException { return false; }
  @Override public boolean supportsSubqueriesInIns() throws SQLException { return false; }
  @Override public boolean supportsSubqueriesInQuantifieds() throws SQLException { return false; }
  @Override public boolean supportsCorrelatedSubqueries() throws SQLException { return false; }
  @Override public boolean supportsUnion() throws SQLException { return false; }
  @Override public boolean supportsUnionAll() throws SQLException { return false; }
  @Override public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return false; }
  @Override public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
  @Override public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return false; }
  @Override public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return false; }
  /**
   * Under DatabaseMetaData, a limit of 0 means no limit or an unknown one, and each size and count
   * limit here reports that.
   */
  @Override public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
  @Override public int getMaxCharLiteralLength() throws SQLException { return 0; }
  @Override public int getMaxColumnNameLength() throws SQLException { return 0; }
  @Override public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
  @Override public int getMaxColumnsInIndex() throws SQLException { return 0; }
  @Override public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
  @Override public int getMaxColumnsInSelect() throws SQLException { return 0; }
  @Override public int getMaxColumnsInTable() throws SQLException { return 0; }
  @Override public int getMaxConnections() throws SQLException { return 0; }
  @Override public int getMaxCursorNameLength() throws SQLException { return 0; }
  @Override public int getMaxIndexLength() throws SQLException { return 0; }
  @Override public int getMaxSchemaNameLength() throws SQLException { return 0; }
  @Override public int getMaxProcedureNameLength() throws SQLException { return 0; }
  @Override public int getMaxCatalogNameLength() throws SQLException { return 0; }
  @Override public int getMaxRowSize() throws SQLException { return 0; }
  @Override public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
  @Override public int getMaxStatementLength() throws SQLException { return 0; }
  @Override public int getMaxStatements() throws SQLException { return 0; }
  @Override public int getMaxTableNameLength() throws SQLException { return 0; }
  @Override public int getMaxTablesInSelect() throws SQLException { return 0; }
  @Override public int getMaxUserNameLength() throws SQLException { return 0; }
  /**
   * These transaction answers agree with TRANSACTION_NONE above: nothing is transactional, so no
   * DDL commits or is ignored inside a transaction.
   */
  @Override public boolean supportsTransactions() throws SQLException { return false; }
  @Override public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return false; }
  @Override public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
  @Override public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
  @Override public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
  @Override public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
  /**
   * Filters sys_procedures by ProcedureName; with a null pattern only the catalog and schema
   * filters that are not null remain, and every procedure in them is listed.
   */
  @Override public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException { return catalog("sys_procedures", catalog, schemaPattern, "ProcedureName", procedureNamePattern); }
  /**
   * Filters by two patterns: getProcedureColumns(null, null, "Copy%", null) keeps only the
   * ProcedureName filter and returns every parameter of matching procedures.
   */
  @Override public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException { return catalog("sys_procedureparameters", catalog, schemaPattern, "ProcedureName", procedureNamePattern, "ColumnName", columnNamePattern); }
  /**
   * The requested types are joined into one TableType filter, so {"TABLE", "VIEW"} becomes
   * "TABLE,VIEW"; a null array adds no type filter.
   */
  @Override public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException { return catalog("sys_tables", catalog, schemaPattern, "TableName", tableNamePattern, "TableType", types == null ? null : String.join(",", types)); }
  /**
   * The no-argument forms pass a null catalog and schema, which are removed from the map, so the
   * catalog table is read with no filters.
   */
  @Override public ResultSet getSchemas() throws SQLException { return catalog("sys_schemas", null, null); }
  @Override public ResultSet getCatalogs() throws SQLException { return catalog("sys_catalogs", null, null); }
  @Override public ResultSet getTableTypes() throws SQLException { return catalog("sys_tabletypes", null, null); }
  /**
   * Same pattern pairs as getProcedureColumns, applied to sys_tablecolumns with TableName and
   * ColumnName.
   */
  @Override public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { return catalog("sys_tablecolumns", catalog, schemaPattern, "TableName", tableNamePattern, "ColumnName", columnNamePattern); }
  /**
   * Privilege, key-relationship, type, attribute and function queries have no catalog table here
   * and throw SQLFeatureNotSupportedException through unsupported().
   */
  @Override public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { throw unsupported("getColumnPrivileges"); }
  @Override public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw unsupported("getTablePrivileges"); }
  @Override public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { throw unsupported("getBestRowIdentifier"); }
  @Override public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { throw unsupported("getVersionColumns"); }
  /**
   * Primary keys take exact names rather than patterns, so schema and table pass through exact()
   * first: table "A_B" becomes the filter "A\_B" and cannot match "AXB".
   */
  @Override public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException { return catalog("sys_primarykeys", catalog, exact(schema), "TableName", exact(table)); }
  @Override public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { throw unsupported("getImportedKeys"); }
  @Override public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { throw unsupported("getExportedKeys"); }
  @Override public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { throw unsupported("getCrossReference"); }
  @Override public ResultSet getTypeInfo() throws SQLException { throw unsupported("getTypeInfo"); }
  /**
   * The schema passes through exact(), the table name is used as given, and unique and approximate
   * do not reach the filters.
   */
  @Override public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException { return catalog("sys_indexinfo", catalog, exact(schema), "TableName", table); }
  /**
   * No change made through a result set is reported as visible or detected, whether made by this
   * client or by others.
   */
  @Override public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
  @Override public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
  @Override public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
  @Override public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
  @Override public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
  @Override public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
  @Override public boolean updatesAreDetected(int type) throws SQLException { return false; }
  @Override public boolean deletesAreDetected(int type) throws SQLException { return false; }
  @Override public boolean insertsAreDetected(int type) throws SQLException { return false; }
  /**
   * Batch updates, savepoints, named parameters and generated keys all answer false.
   */
  @Override public boolean supportsBatchUpdates() throws SQLException { return false; }
  @Override public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { throw unsupported("getUDTs"); }
  @Override public boolean supportsSavepoints() throws SQLException { return false; }
  @Override public boolean supportsNamedParameters() throws SQLException { return false; }
  @Override public boolean supportsMultipleOpenResults() throws SQLException { return false; }
  @Override public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
  @Override public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw unsupported("getSuperTypes"); }
  @Override public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw unsupported("getSuperTables"); }
  @Override public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw unsupported("getAttributes"); }
  @Override public boolean supportsResultSetHoldability(int holdability) throws SQLException { return false; }
  @Override public boolean locatorsUpdateCopy() throws SQLException { return false; }
  @Override public boolean supportsStatementPooling() throws SQLException { return false; }
  /**
   * The same sys_schemas read as getSchemas(), but filtered by the given catalog and schema
   * pattern when they are not null.
   */
  @Override public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { return catalog("sys_schemas", catalog, schemaPattern); }
  @Override public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
  @Override public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
  @Override public ResultSet getClientInfoProperties() throws SQLException { throw unsupported("getClientInfoProperties"); }
  @Override public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw unsupported("getFunctions"); }
  @Override public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw unsupported("getFunctionColumns"); }
  @Override public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw unsupported("getPseudoColumns"); }
  @Override public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
  /**
   * 0 means the largest logical LOB size is unlimited or unknown.
   */
  @Override public long getMaxLogicalLobSize() throws SQLException { return 0; }
  @Override public boolean supportsRefCursors() throws SQLException { return false; }
  @Override public boolean supportsSharding() throws SQLException { return false; }
}
