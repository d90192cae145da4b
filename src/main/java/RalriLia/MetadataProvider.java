/*
 * Builds the rows of catalog reads in memory and hands them back as ResultRows. execute chooses by
 * the request's index: 0 gives driver and SQL facts from JDBC metadata, 1 the driver's property
 * descriptions, 4 the query-engine options, and any other index goes to catalog. catalog filters
 * what the subclass's getTables returns through the JDBC-style patterns of like. A system table
 * without its own case is read by running its script. Column lists are written as compact name
 * strings, where :i marks INTEGER and :b marks BOOLEAN.
 */
package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

import java.sql.DatabaseMetaData;
import java.sql.DriverPropertyInfo;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Answers catalog reads: the tables, views and procedures of the schema, and the rows of the
 * system tables. A request's type is its SQL scope: 0 facts of the driver and its SQL, 1 the
 * connection properties, 4 the options of the query engine, 6 the schema's catalog.
 */
public abstract class MetadataProvider {

  /** Nothing to prepare by default. */
  public void initialize() throws Exception {
  }

  /**
   * The tables or views (kind "Tables" or "Views"; null for both) or the procedures ("Procedures")
   * the schema reports, ordered by name; with a name, only that one.
   */
  public abstract TableInfo[] getTables(String kind, String catalog, String schema, String name) throws Exception;

  /** The rows of the system table the plan's statement reads; filters are JDBC name patterns. */
  public ResultData execute(QueryPlan plan, Map<String, String> filters, ResultListener listener) throws Exception {
    ConnectionInitializer connection = (ConnectionInitializer) plan.getContext().getService(ConnectionInitializer.class);
    // Lower-cased so that the switch cases, all written in lower case, match any spelling.
    String table = plan.getRequest().getStatement().getQueryBlock().getTable().getName().toLowerCase();
    // Null filters count as no filters at all.
    Map<String, String> f = filters == null ? Map.of() : filters;
    List<Object[]> rows = new ArrayList<Object[]>();
    ColumnInfo[] columns;
    // Indexes other than 0, 1 and 4, including 6, all take the catalog branch.
    switch (plan.getRequest().getIndex()) {
      case 0:
        columns = information(table, connection, rows);
        break;
      case 1:
        columns = columns(table, "Name,ShortDescription,Default,Values,Required:b");
        // Each driver property becomes one row; its choices are joined with commas, or left null
        // when there are none.
        for (DriverPropertyInfo info : connection.getDriver().getPropertyInfo("jdbc:dropbox:", null)) {
          rows.add(new Object[] {info.name, info.description, info.value, info.choices == null ? null : String.join(",", info.choices), info.required});
        }
        break;
      case 4:
        columns = columns(table, "Name,Value");
        for (ConnectionProperty option : ConnectionProperty.values()) {
          // As CriteriaQueryEngine reads them: unset, only AllowEvaluateCriteria is on.
          rows.add(new Object[] {option.name(), String.valueOf(connection.getBoolean(option, option == ConnectionProperty.AllowEvaluateCriteria))});
        }
        break;
      default:
        columns = catalog(table, connection, f, rows);
    }
    ResultRows result = new ResultRows(columns, rows);
    // The listener is attached only when one is given.
    if (listener != null) {
      result.setListener(listener);
    }
    return result;
  }

  private static ColumnInfo[] information(String table, ConnectionInitializer connection, List<Object[]> rows) throws Exception {
    DatabaseMetaData md = connection.getConnection().getMetaData();
    switch (table) {
      case "sys_sqlinfo":
        rows.add(new Object[] {"IDENTIFIER_QUOTE_STRING", md.getIdentifierQuoteString()});
        rows.add(new Object[] {"SQL_KEYWORDS", md.getSQLKeywords()});
        rows.add(new Object[] {"SEARCH_STRING_ESCAPE", md.getSearchStringEscape()});
        rows.add(new Object[] {"CATALOG_SEPARATOR", md.getCatalogSeparator()});
        // Booleans are stored as text because the Value column is VARCHAR.
        rows.add(new Object[] {"SUPPORTS_GROUP_BY", String.valueOf(md.supportsGroupBy())});
        rows.add(new Object[] {"SUPPORTS_OUTER_JOINS", String.valueOf(md.supportsOuterJoins())});
        rows.add(new Object[] {"SUPPORTS_UNION", String.valueOf(md.supportsUnion())});
        rows.add(new Object[] {"SUPPORTS_STORED_PROCEDURES", String.valueOf(md.supportsStoredProcedures())});
        return columns(table, "Name,Value");
      case "sys_information":
        rows.add(new Object[] {md.getDatabaseProductName(), md.getDriverVersion(), connection.getCatalog()});
        return columns(table, "Product,Version,Datasource");
      // Any other table read at index 0 gets one row with the catalog and schema names.
      default:
        rows.add(new Object[] {connection.getCatalog(), connection.getSchema()});
        return columns(table, "CatalogName,SchemaName");
    }
  }

  /** The JDBC catalog results, sys_indexes and the other system tables that have a script. */
  private ColumnInfo[] catalog(String table, ConnectionInitializer connection, Map<String, String> f, List<Object[]> rows) throws Exception {
    String cat = connection.getCatalog();
    String schema = connection.getSchema();
    // Whether the connection's own catalog and schema pass the filters: the catalog is compared
    // ignoring case, the schema by pattern. When this is false, the schema-bound tables return no
    // rows but still return their columns.
    boolean here = (f.get("CatalogName") == null || f.get("CatalogName").equalsIgnoreCase(cat)) && like(schema, f.get("SchemaName"));
    switch (table) {
      // sys_catalogs ignores the filters and always gives the one catalog.
      case "sys_catalogs":
        rows.add(new Object[] {cat});
        return columns(table, "TABLE_CAT");
      case "sys_schemas":
        if (here) {
          rows.add(new Object[] {schema, cat});
        }
        return columns(table, "TABLE_SCHEM,TABLE_CATALOG");
      case "sys_tabletypes":
        rows.add(new Object[] {"TABLE"});
        rows.add(new Object[] {"VIEW"});
        return columns(table, "TABLE_TYPE");
      case "sys_tables":
        // Each kind is kept only if TableType is unset or lists its type, e.g. TableType "VIEW"
        // skips the Tables pass.
        for (String kind : new String[] {"Tables", "Views"}) {
          String type = kind.equals("Tables") ? "TABLE" : "VIEW";
          if (here && (f.get("TableType") == null || StringUtils.containsValue(f.get("TableType").split(","), type, true))) {
            for (TableInfo t : tables(kind, f.get("TableName"))) {
              rows.add(new Object[] {cat, schema, t.getName(), type, t.getDescription(), null, null, null, null, null});
            }
          }
        }
        return columns(table, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION");
      case "sys_tablecolumns":
        // Kind null asks getTables for tables and views together.
        for (TableInfo t : here ? tables(null, f.get("TableName")) : new TableInfo[0]) {
          ColumnInfo[] cs = t.getColumns();
          for (int i = 0; i < cs.length; i++) {
            ColumnInfo c = cs[i];
            if (like(c.getName(), f.get("ColumnName"))) {
              // ORDINAL_POSITION is i + 1 over all of the table's columns, so a ColumnName filter
              // does not renumber them. CHAR_OCTET_LENGTH is given only for VARCHAR.
              rows.add(new Object[] {cat, schema, t.getName(), c.getName(), c.getType(), c.getColumnTypeName(), c.getPrecision(), null, c.getScale(), 10,
                  c.getNullable(), remarks(c), c.getAttribute("default"), null, null, c.getType() == Types.VARCHAR ? c.getPrecision() : null, i + 1,
                  c.isNullable() ? "YES" : "NO", null, null, null, null, "NO", "NO"});
            }
          }
        }
        return columns(table, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:i,TYPE_NAME,COLUMN_SIZE:i,BUFFER_LENGTH:i,DECIMAL_DIGITS:i,NUM_PREC_RADIX:i,"
            + "NULLABLE:i,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:i,SQL_DATETIME_SUB:i,CHAR_OCTET_LENGTH:i,ORDINAL_POSITION:i,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,"
            + "SCOPE_TABLE,SOURCE_DATA_TYPE:i,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN");
      case "sys_primarykeys":
        for (TableInfo t : here ? tables(null, f.get("TableName")) : new TableInfo[0]) {
          // The key sequence restarts at 1 for each table and follows the column order.
          int seq = 0;
          for (ColumnInfo c : t.getColumns()) {
            if (StringUtils.toBoolean(c.getAttribute("key"), false)) {
              rows.add(new Object[] {cat, schema, t.getName(), c.getName(), ++seq, "PrimaryKey"});
            }
          }
        }
        return columns(table, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ:i,PK_NAME");
      case "sys_indexinfo":
        // The index rows come from the sys_indexes script, which fails if that script does not
        // exist.
        ResultRows indexes = script(connection, "sys_indexes", f);
        java.util.function.Function<String, Object> value = name -> indexes.getValue(indexes.findColumn(name));
        String last = null;
        // When here is false, next is never called and no rows are read.
        for (int position = 0; here && indexes.next(); ) {
          String index = value.apply("TableName") + "." + value.apply("IndexName");
          // Consecutive rows of the same table and index are numbered 1, 2 and on; a change of
          // either resets to 1. Rows are grouped only while they stay adjacent.
          position = index.equals(last) ? position + 1 : 1;
          last = index;
          // NON_UNIQUE is the inverse of IsUnique, so a row without IsUnique counts as non-unique.
          rows.add(new Object[] {value.apply("CatalogName"), value.apply("SchemaName"), value.apply("TableName"),
              !StringUtils.toBoolean((String) value.apply("IsUnique"), false), null, value.apply("IndexName"), (int) DatabaseMetaData.tableIndexOther,
              position, value.apply("ColumnName"), value.apply("SortOrder"), null, null, null});
        }
        return columns(table, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE:b,INDEX_QUALIFIER,INDEX_NAME,TYPE:i,ORDINAL_POSITION:i,COLUMN_NAME,ASC_OR_DESC,"
            + "CARDINALITY:i,PAGES:i,FILTER_CONDITION");
      case "sys_procedures":
        for (TableInfo t : here ? tables("Procedures", f.get("ProcedureName")) : new TableInfo[0]) {
          rows.add(new Object[] {cat, schema, t.getName(), null, null, null, t.getDescription(), DatabaseMetaData.procedureNoResult, t.getName()});
        }
        return columns(table, "PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,PROCEDURE_TYPE:i,SPECIFIC_NAME");
      case "sys_procedureparameters":
        for (TableInfo t : here ? tables("Procedures", f.get("ProcedureName")) : new TableInfo[0]) {
          // Inputs come first, then outputs, and each group numbers its parameters from 1
          // separately.
          for (ColumnInfo[] group : new ColumnInfo[][] {t.getInputs(), t.getOutputs()}) {
            int position = 0;
            for (ColumnInfo c : group) {
              position++;
              boolean input = group == t.getInputs();
              // Only inputs can be required; every output is reported as nullable.
              boolean required = input && StringUtils.toBoolean(c.getAttribute("required"), false);
              if (like(c.getName(), f.get("ColumnName"))) {
                rows.add(new Object[] {cat, schema, t.getName(), c.getName(), input ? DatabaseMetaData.procedureColumnIn : DatabaseMetaData.procedureColumnResult,
                    c.getType(), c.getColumnTypeName(), c.getPrecision(), c.getPrecision(), c.getScale(), 10,
                    required ? DatabaseMetaData.procedureNoNulls : DatabaseMetaData.procedureNullable, remarks(c), c.getAttribute("default"),
                    null, null, c.getType() == Types.VARCHAR ? c.getPrecision() : null, position, required ? "NO" : "YES", t.getName()});
              }
            }
          }
        }
        return columns(table, "PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE:i,DATA_TYPE:i,TYPE_NAME,PRECISION:i,LENGTH:i,SCALE:i,RADIX:i,"
            + "NULLABLE:i,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:i,SQL_DATETIME_SUB:i,CHAR_OCTET_LENGTH:i,ORDINAL_POSITION:i,IS_NULLABLE,SPECIFIC_NAME");
      default:
        // Any other system table is read through its script and keeps the columns that script
        // defines.
        ResultRows scripted = script(connection, table, f);
        rows.addAll(scripted.getRows());
        return scripted.getColumns();
    }
  }

  /** The tables, views or procedures whose names match a pattern. */
  private TableInfo[] tables(String kind, String pattern) throws Exception {
    List<TableInfo> result = new ArrayList<TableInfo>();
    // Only the kind is passed on; the name is matched here by pattern instead.
    for (TableInfo t : getTables(kind, null, null, null)) {
      if (like(t.getName(), pattern)) {
        result.add(t);
      }
    }
    return result.toArray(new TableInfo[0]);
  }

  /** The rows a system table's script pushes; the filters are its inputs. */
  private static ResultRows script(ConnectionInitializer connection, String table, Map<String, String> f) throws Exception {
    // The table needs a resource named after it with ".RSD"; without one, the read fails with an
    // error that names the table.
    TableInfo info = TableSchema.getDropbox().hasResource(table + ".RSD") ? TableInfo.load(table) : null;
    if (info == null) {
      throw new TaggedException("sql", "The system table '" + table + "' does not exist.");
    }
    Item input = new MutableItem(new DataTree());
    // Only filters whose names equal one of the script's inputs are passed; any others are
    // dropped.
    for (ColumnInfo c : info.getInputs()) {
      if (f.get(c.getName()) != null) {
        input.setAttribute(c.getName(), f.get(c.getName()));
      }
    }
    ColumnInfo[] columns = info.getColumns();
    List<Object[]> rows = new ArrayList<Object[]>();
    // Runs the script's GET. Each callback turns the pushed tree into one row, taking its values
    // in column order.
    connection.runTableScript(info, "GET", input, (engine, tree) -> {
      rows.add(ResultRows.valuesOf(columns, tree));
    });
    return new ResultRows(columns, rows);
  }

  private static String remarks(ColumnInfo c) {
    // "desc" wins over "description" when both are present.
    return c.getAttribute("desc") != null ? c.getAttribute("desc") : c.getAttribute("description");
  }

  /** A JDBC name pattern: % any run of characters, _ one, \ escapes; null matches all. Case is ignored. */
  static boolean like(String value, String pattern) {
    if (pattern == null) {
      return true;
    }
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {
      char ch = pattern.charAt(i);
      // A backslash makes the next character literal; a backslash at the very end stays a literal
      // backslash. For example, "my\_t%" matches "my_table" but not "myxtable".
      if (ch == '\\' && i + 1 < pattern.length()) {
        regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
      } else {
        regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
      }
    }
    // DOTALL lets % span line breaks, and matches() requires the whole value to fit the pattern.
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
  }

  /** Columns from "NAME,NAME:i,NAME:b": VARCHAR, or INTEGER and BOOLEAN where marked. */
  private static ColumnInfo[] columns(String table, String names) {
    List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    for (String name : names.split(",")) {
      String[] parts = name.split(":");
      // Any marker other than "i" gives BOOLEAN.
      int type = parts.length == 1 ? Types.VARCHAR : parts[1].equals("i") ? Types.INTEGER : Types.BOOLEAN;
      columns.add(new ColumnInfo(table, parts[0], type));
    }
    return columns.toArray(new ColumnInfo[0]);
  }
}
