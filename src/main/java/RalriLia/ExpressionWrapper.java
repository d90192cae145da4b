/*
 * Holds an Expression together with its SqlOptions and read-only and strict flags, all fixed at
 * construction, and derives a text value from the expression.
 */
package RalriLia;

public class ExpressionWrapper implements Identifiable {
    private final Expression source;
    private final SqlOptions option;
    private final boolean readOnly;
    private final boolean strict;

    public ExpressionWrapper(Expression source, SqlOptions option, boolean readOnly, boolean strict) {
        this.source = source;
        this.option = option;
        this.readOnly = readOnly;
        this.strict = strict;
    }

    /**
     * Returns the value as text for a LITERAL expression, the column name for a ColumnRef, and
     * null otherwise or when source is null; the literal check runs first.
     */
    public String getValue() {
        String name = null;

        if (this.source != null && this.source.getKind() == Expression.Kind.LITERAL) {
            name = String.valueOf(this.source.getValue());
        }
        else if ( this.source instanceof ColumnRef) {

            name = ((ColumnRef)this.source).getColumn();
        }
        return name;

    }

    public SqlOptions getOptions() {
        return this.option;
    }

    public Expression getSource() {
        return this.source;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public boolean isStrict() {
        return this.strict;
    }

    @Override
    public Object clone() {
        // The copy shares the same source and options objects as this wrapper.
        return new ExpressionWrapper(this.source, this.option, this.readOnly, this.strict);
    }
}
