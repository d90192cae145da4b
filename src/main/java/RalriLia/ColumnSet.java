package RalriLia;

/**
 * Pairs a schema with its columns.
 */
public final class ColumnSet implements Identifiable {

    private Schema schema;
    private Column[] columns;

    public ColumnSet(Schema schema, Column[] columns) {
        super();
        this.schema = schema;
        this.columns = columns;
    }

    /**
     * @return the schema
     */
    public Schema getSchema() {
        return schema;
    }

    /**
     * @return the columns
     */
    public Column[] getColumns() {
        return columns;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        // We also need to clone the columns.
        Column[] nCols = new Column[columns.length];
        for (int i = 0; i < nCols.length; i++) {
            nCols[i] = (Column) columns[i].clone();
        }
        return new ColumnSet(schema, nCols);
    }

}
