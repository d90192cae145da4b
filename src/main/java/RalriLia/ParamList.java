package RalriLia;

import java.util.ArrayList;

/**
 * Holds the SQL text, its indexed parameter names, its options and the named-parameter flag.
 */
public class ParamList implements Identifiable, Named {

    private final String sql;
    private final ArrayList<String> names;
    private final SqlOptions options;
    /**
     * Holds the namedParams argument of the constructor.
     */
    private final boolean namedParams;

    public ParamList(String sql, ArrayList<String> names, SqlOptions options,
            boolean namedParams) {
        this.sql = sql;
        this.names = names;
        this.options = options;
        this.namedParams = namedParams;
    }

    /**
     * Creates a deep copy of the object.
     * 
     * @param orig
     *            the object to be cloned.
     */
    private ParamList(ParamList orig) {
        this.sql = orig.getSql();
        this.namedParams = orig.isFlag();
        // The names list and the options are cloned so the copy does not share them; the SQL
        // string is shared.
        this.names = (ArrayList) orig.getNames().clone();
        this.options = (SqlOptions) orig.getOptions().clone();
    }

    /**
     * Gets the options.
     * 
     * @return the options as they were initialized.
     */
    public SqlOptions getOptions() {
        return options;
    }

    /**
     * Gets the SQL.
     * 
     * @return the SQL statement.
     */
    public String getSql() {
        return sql;
    }

    /**
     * Gets the indexed name references.
     * 
     * @return the indexed names.
     */
    public ArrayList<String> getNames() {
        // Returns the live list, not a copy.
        return names;
    }

    public void accept(ModelVisitor visitor) throws Exception {
        // Simply visit the model object
        visitor.visit(this);
    }

    /**
     * Does a deep copy of the paramter list.
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        return new ParamList(this);
    }

    public boolean isFlag() {
        return namedParams;
    }

}
