/*
 * Parses a CREATE TABLE or CREATE VIEW statement into its object type, an IF NOT EXISTS flag and
 * the target name. The tokenizer constructor classifies the kind as TABLE, LOCAL VIEW, DERIVED
 * VIEW or VIEW, then parseTarget reads the optional IF NOT EXISTS and the table name into
 * objectName and qualifiedName. clone makes a copy without a session, and copyFrom carries both
 * fields over.
 */
package RalriLia;

public class CreateTableOrViewStatement extends SqlStatement
{

    public boolean isIfNotExists()
    {
        return ifNotExists;
    }

    public CreateTableOrViewStatement(SqlSession session)
    {
        super(session);
        ifNotExists = false;
        tableType = "TABLE";
    }

    @Override
    public void prepare(SqlContext context)
        throws Exception
    {
    }

    public CreateTableOrViewStatement(SqlTokenizer tokenizer, SqlSession session)
        throws Exception
    {
        super(session);
        ifNotExists = false;
        tableType = "TABLE";
        // Consumes the statement's first token, so that peek sees the word that follows it.
        tokenizer.next();
        SqlToken token = tokenizer.peek();
        if(token.matches("TABLE"))
        {
            tokenizer.next();
            tableType = "TABLE";
        } else
        if(token.matches("LOCAL"))
        {
            tokenizer.next();
            tokenizer.expect("VIEW");
            tableType = "LOCAL VIEW";
        } else
        if(token.matches("DERIVED"))
        {
            tokenizer.next();
            tokenizer.expect("VIEW");
            tableType = "DERIVED VIEW";
        } else
        {
            // Any token other than TABLE, LOCAL or DERIVED must be VIEW, or expect fails and
            // parsing stops.
            tokenizer.expect("VIEW");
            tableType = "VIEW";
        }
        parseTarget(tokenizer);
    }

    @Override
    public Object clone()
    {
        // The copy starts with a null session, and copyFrom supplies all of its state.
        CreateTableOrViewStatement copy = new CreateTableOrViewStatement(null);
        copy.copyFrom(this);
        return copy;
    }

    public String getTableType()
    {
        return tableType;
    }

    @Override
    protected void copyFrom(SqlStatement statement)
    {
        super.copyFrom(statement);
        // The cast requires that the source is a CreateTableOrViewStatement; any other statement
        // type throws ClassCastException.
        CreateTableOrViewStatement source = (CreateTableOrViewStatement)statement;
        ifNotExists = source.ifNotExists;
        tableType = source.tableType;
    }

    private void parseTarget(SqlTokenizer tokenizer)
        throws Exception
    {
        SqlToken token = tokenizer.peek();
        if(token.matches("IF"))
        {
            tokenizer.next();
            tokenizer.expect("NOT");
            tokenizer.expect("EXISTS");
            ifNotExists = true;
            token = tokenizer.peek();
        }
        // Catches input that ends before a name, such as "CREATE TABLE IF NOT EXISTS" with nothing
        // after it.
        if(token.isEnd())
            throw tokenizer.createError("Expected table name but statement ended prematurely.");
        TableRef name = SqlParser.parseTableName(tokenizer, getDialect());
        objectName = name.getName();
        // The qualified name joins the parsed catalog and schema with the object name, so a name
        // given with its schema keeps that schema.
        qualifiedName = TableRef.of(name.getCatalog(), name.getSchema(), objectName).getFullName();
    }

    private boolean ifNotExists;
    private String tableType;
}
