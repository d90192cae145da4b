/*
 * Parses a CREATE ... TABLE statement from a token stream into qualifier words, an optional IF NOT
 * EXISTS flag, the table name, a column list or an AS SELECT query, and an ON COMMIT action. The
 * tokenizer constructor runs these steps in a fixed order: qualifiers, the TABLE keyword, the
 * table name, the subclass column hook, then the query or columns, then ON COMMIT. clone and
 * copyFrom give a copy its own column list and query.
 */
package RalriLia;

public class CreateTableStatement extends SqlStatement {

    private SqlList<ColumnDefinition> columns = new SqlList<ColumnDefinition>();
    private boolean ifNotExists = false;
    private SelectStatement query = null;
    /**
     * Holds the words between the first token and TABLE, joined by single spaces; it stays empty
     * when there are none.
     */
    private String qualifiers = "";
    /**
     * The single token read between ON COMMIT and ROWS; null when the clause is absent.
     */
    private String onCommit = null;
    
    public boolean isIfNotExists() {
        return ifNotExists;
    }
    public String getQualifiers() {
        return qualifiers;
    }
    public void setQualifiers(String aQualifiers) {
        qualifiers = aQualifiers;
    }
    public void setOnCommit(String aOnCommit) {
        onCommit = aOnCommit;
    }
    public String getOnCommit() {
        return onCommit;
    }
    public SqlList<ColumnDefinition> getColumns() {
        return columns;
    }

    public SelectStatement getQuery() {
        return query;
    }
    public void setColumns(SqlList<ColumnDefinition> aColumns) {
        columns = aColumns;
    }

    @Override
    public void visit(SqlParser aParser) throws Exception {
    }

    public CreateTableStatement(StatementIndexGenerator aStmtIndexGenerator) {
        super(aStmtIndexGenerator);
    }
    
    public CreateTableStatement(SqlTokenizer aTokenizer, StatementIndexGenerator aStmtIndexGenerator) throws Exception {
        super(aStmtIndexGenerator);
        
        // Consumes the statement's first token before scanning for qualifiers.
        aTokenizer.next();
        SqlToken lToken = aTokenizer.peek();
        // Each token before TABLE becomes a qualifier, so tokens A and B give "A B". If the
        // statement ends first, the loop stops and the missing keyword is left to the expect call
        // below.
        while ( ( lToken.matches("TABLE") == false) && (lToken.isEnd() == false)) {
            if (qualifiers == null || qualifiers.length() == 0) {
                qualifiers = lToken.text;
            } else {
                qualifiers += " " + lToken.text;
            }
            
            aTokenizer.next();
            lToken = aTokenizer.peek();
        }
        
        aTokenizer.expect("TABLE");
        
        // table name
        parseTableName(aTokenizer);
        
        // column definitions
        parseColumnDefs(aTokenizer);
        
        // check for the 'AS SELECT ...' and 'ON COMMIT' clauses
        lToken = aTokenizer.peek();
        // With AS, the rest is a select query and no column list is parsed; otherwise columns are
        // read into the columns list using the inherited options.
        if (lToken.matches("AS")) {
            aTokenizer.next();
            query = SqlParserHelper.parseSelect(aTokenizer, aStmtIndexGenerator);
        } else {
            SqlParserHelper.parseColumns(aTokenizer, columns, options);
        }
        
        if (aTokenizer.peek().matches("ON")) {
            aTokenizer.next();
            aTokenizer.expect("COMMIT");
            onCommit = aTokenizer.next().text;
            aTokenizer.expect("ROWS");
        }
    }
    
    // Hook for subclasses; nothing to parse here.
    protected void parseColumnDefs(SqlTokenizer aTokenizer) throws Exception {
    }
    
    /**
     * Reads an optional IF NOT EXISTS prefix, then the possibly qualified table name, and stores
     * the bare name in objectName and the catalog, schema and name form in qualifiedName.
     */
    private void parseTableName(SqlTokenizer aTokenizer) throws Exception {
        SqlToken lToken = aTokenizer.peek();
        if (lToken.matches("IF")) {
            aTokenizer.next();
            aTokenizer.accept("NOT");
            aTokenizer.accept("EXISTS");
            ifNotExists = true;
            lToken = aTokenizer.peek();
        }

        // The statement must not end before the table name.
        if (lToken.isEnd()) {
            throw aTokenizer.createError("Expected table name but statement ended prematurely.");
        }
        
        TableRef lTableQName = SqlParser.parseTableName(aTokenizer, 
                  getDialect());
        objectName = lTableQName.getName();
        qualifiedName = TableRef.of(lTableQName.getCatalog(), lTableQName.getSchema(), 
                                           objectName).getFullName();        
    }
    
    @Override
    public Object clone() {
        CreateTableStatement lClone = new CreateTableStatement(null);
        
        lClone.copyFrom(this);
        return lClone;
    }
    
    @Override
    protected void copyFrom(SqlStatement aSource) {
        super.copyFrom(aSource);
        CreateTableStatement lSource = (CreateTableStatement) aSource;

        // Copy statement-specific data members
        columns = ((lSource.columns == null) ? (null) : ((SqlList<ColumnDefinition>) lSource.columns.clone()));
        // Strings are immutable, so the flag and text fields are assigned directly, while the
        // column list and query are cloned.
        ifNotExists = lSource.ifNotExists;
        onCommit = lSource.onCommit;
        qualifiers = lSource.qualifiers;
        query = ((lSource.getQuery() == null) ? (null) : ((SelectStatement) lSource.getQuery().clone()));
    }
    
}
