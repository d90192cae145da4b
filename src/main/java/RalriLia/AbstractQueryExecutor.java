package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

import java.util.HashMap;
import java.util.Vector;

/**
 * Template for operations that run a query over a DbConnection: init reads the request attributes
 * and opens a session, prepare is a hook, each statement is executed, then the main query is
 * prepared, run and handed to processResult.
 */
public abstract class AbstractQueryExecutor implements Operation {

    protected RequestContext context;
    protected ConnectionInitializer connection;
    protected Query query;
    protected QueryParameters parameters;
    protected Session statementContext;
    protected MetadataReader resultWriter;

    @Override
    public String getName() {
        return null;
    }

    /**
     * Executes the given query.
     * 
     * @param context
     * @throws TaggedException
     *             if there is a problem during the execution of the query.
     */

    @Override
    public void execute(RequestContext context) throws TaggedException {
        // The order matters: init sets connection, query and statementContext, which prepare,
        // executeQueries and the code below all use.
        init(context);
        prepare();
        executeQueries();
        PreparedQuery query = null;
        ResultData result = null;
        try {
            StatementRequest request = new StatementRequest(this.query, 1);
            query = this.statementContext.prepare(request);
            // The parameters are passed only here; the statements run by executeStatement are
            // executed with null parameters.
            result = this.statementContext.execute(query, this.parameters, 0);
            processResult(result);
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, ErrorArea.CORE);
        } finally {
            // The result is closed before the prepared query, and close failures are swallowed so
            // they never hide the exception from the try block.
            if (result != null) {
                try {
                    result.close();
                } catch (Exception e) {
                }
            }
            if (query != null) {
                try {
                    query.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Called with the open result; it is closed after this returns, so rows must be read here and
     * not kept.
     */
    protected abstract void processResult(ResultData queryResult) throws Exception;

    /**
     * Does nothing.
     * 
     * @throws TaggedException
     *             if anything goes wrong.
     */
    protected void prepare() throws TaggedException {
    }

    /**
     * Reads the "connection", "query" and "parameters" attributes; a missing connection makes the
     * MetadataReader constructor or openSession fail.
     */
    protected void init(RequestContext context) throws TaggedException {
        this.context = context;
        connection = (ConnectionInitializer) context.getData("connection");
        query = (Query) context.getData("query");
        parameters = (QueryParameters) context.getData("parameters");
        resultWriter = new MetadataReader(connection, null);
        try {
            statementContext = connection.openSession(false);
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, ErrorArea.CORE);
        }
    }

    /**
     * Executes the statements of the query one by one.
     * 
     * @throws TaggedException
     *             if an exception occurs during execution of the statement.
     */
    protected void executeQueries() throws TaggedException {
        // A StatementBlock runs its statements in list order; any other statement runs only its
        // target.
        SqlStatement statement = query.getStatement();
        // Multiple statements come as a StatementBlock
        if (statement instanceof StatementBlock) {
            StatementBlock block = (StatementBlock) statement;
            for (TargetStatement target : block.getStatements()) {
                executeStatement(target);
            }
        } else {
            TargetStatement target = statement.getTarget();
            executeStatement(target);
        }
    }

    /**
     * Reads the result rows and writes each one to the context.
     * 
     * @param result
     *            the result set to read.
     * @throws Exception
     *             if an exception occurs while reading the data/
     */
    protected void readRows(ResultData result) throws Exception {
        // A null result or a null column array writes no rows.
        if (result == null) {
            return;
        }
        ColumnInfo[] columns = result.getColumns();
        if (columns == null) {
            return;
        }
        // Maps each lower-cased column label to its position, so a later label that differs only
        // in case replaces the earlier index.
        HashMap mapping = new HashMap();
        for (int i = 0; i < columns.length; i++) {
            mapping.put(columns[i].getLabel().toLowerCase(), i);
        }

        Item item = context.getRowItem();
        // One item is reused for every row; each row replaces its values and the context writes it
        // out before the next is read.
        ((MutableItem) item).setMutable(true);

        // Run through all the rows and write each one
        while (result.next()) {
            // setSize fills the vector with nulls so that set(i, ...) can be used; a plain
            // capacity would throw on set.
            Vector values = new Vector(columns.length);
            values.setSize(columns.length);
            item.setColumns(mapping);
            for (int i = 0; i < columns.length; i++) {
                // Every value is read as type 12 and cast to String.
                values.set(i, (String) result.getValueAs(i, java.sql.Types.VARCHAR));
            }
            item.setValues(values);
            context.push();
        }
    }

    /**
     * Sets the affected rows variable.
     * 
     * @param result
     *            the result set to read.
     * @throws Exception
     *             thrown by the result set if an error occurred.
     */
    protected void setAffectedRows(ResultData result) throws Exception {
        if (result == null) {
            return;
        }
        // The count is written as a string output and a row is written for it.
        context.setRowValue("@affectedrows", result.getAffectedRows() + "");
        context.push();
    }

    /**
     * Executes a single statement unless a function handles it.
     * 
     * @param statement
     *            the statement to be executed
     * @throws TaggedException
     *             if an exception occurs during execution
     */
    private void executeStatement(TargetStatement statement) throws TaggedException {
        // When FunctionStatements handles the statement nothing is prepared or executed here.
        if (FunctionStatements.handle(statementContext, statement)) {
            // Handled by a function
        } else {
            PreparedQuery query = null;
            ResultData result = null;
            try {
                // The statement is turned into query XML with the column metadata of its named
                // object in the connection's catalog and schema, and that XML is parsed back into
                // a Query before execution.
                String queryXml = buildXml(statement, resultWriter.getColumns(connection.getCatalog(),
                        connection.getSchema(), statement.getName(), null));
                Query parsed = QueryXmlBuilder.parse(queryXml);
                query = this.statementContext.prepare(new StatementRequest(parsed, 1));
                result = this.statementContext.execute(query, null, 0);
            } catch (Exception e) {
                throw ErrorFactory.wrap(e, ErrorArea.CORE);
            } finally {
                if (result != null) {
                    try {
                        result.close();
                    } catch (Exception e) {
                    }
                }
                if (query != null) {
                    try {
                        query.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Creates the XML representation of the statement with the column metadata.
     * 
     * @param statement
     *            the statement to be put into the xml representation.
     * @param metaData
     *            the array of columns that represents the metadata.
     * @return the XML representation as a string.
     * @throws Exception
     *             if the creation of the XML fails.
     */
    private static String buildXml(TargetStatement statement, ColumnInfo[] metaData) throws Exception {
        QueryXmlBuilder xmlBuilder = QueryXmlBuilder.create();
        // The target will be a normal table
        //
        xmlBuilder.setTarget(new CreateTableStatement(null));
        // Add the statement
        //
        xmlBuilder.setStatement(statement);
        // Create the column set
        //
        NodeList columns = new NodeList<>();
        // Precision and scale are stored as strings; the SQL type code is turned into its name.
        for (int col = 0; col < metaData.length; col++) {
            ColumnInfo metaColumn = metaData[col];
            ColumnDefinition virtualColumn = new ColumnDefinition();
            virtualColumn.name = metaColumn.getName();
            virtualColumn.size = metaColumn.getPrecision() + "";
            virtualColumn.scale = metaColumn.getScale() + "";
            virtualColumn.dataType = SqlTypes.nameOf(metaColumn.getType());
            virtualColumn.nullable = metaColumn.isNullable();
            virtualColumn.readOnly = metaColumn.isReadOnly();
            columns.add(virtualColumn);
        }
        // Add the columns specification to the XML.
        //
        xmlBuilder.setColumns(columns);
        return xmlBuilder.toXml();
    }

}
