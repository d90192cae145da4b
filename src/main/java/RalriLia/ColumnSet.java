package RalriLia;

import dropboxcore.ColumnInfo;

/**
 * Pairs a schema with its columns.
 */
public final class ColumnSet implements Identifiable {

    private TableInfo schema;
    private ColumnInfo[] columns;

    public ColumnSet(TableInfo schema, ColumnInfo[] columns) {
        super();
        this.schema = schema;
        this.columns = columns;
    }

    /**
     * @return the schema
     */
    public TableInfo getSchema() {
        return schema;
    }

    /**
     * @return the columns
     */
    public ColumnInfo[] getColumns() {
        return columns;
    }

    public int size() {
        return columns.length;
    }

    /** An attribute of the column at the 0-based index, such as "other:internalname". */
    public String getProperty(int index, String name) {
        return columns[index].getAttribute(name);
    }

    public String getName(int index) {
        return columns[index].getName();
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        // We also need to clone the columns.
        ColumnInfo[] copies = new ColumnInfo[columns.length];
        for (int i = 0; i < copies.length; i++) {
            copies[i] = columns[i].copy();
        }
        return new ColumnSet(schema, copies);
    }

}
