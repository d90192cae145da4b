package RalriLia;

/**
 * Holds an expression with its option and read-only and strict flags; all fields are final.
 */
public class ExpressionWrapper implements Identifiable {
    private final Expression source;
    private final Option option;
    private final boolean readOnly;
    private final boolean strict;

    public ExpressionWrapper(Expression source, Option option, boolean readOnly, boolean strict) {
        this.source = source;
        this.option = option;
        this.readOnly = readOnly;
        this.strict = strict;
    }

    /**
     * Returns null when the source is neither a LiteralValue nor a ReferenceValue.
     */
    public String getValue() {
        String name = null;

        if (this.source instanceof LiteralValue) {
            name = ((LiteralValue)this.source).getName();
        }
        else if ( this.source instanceof ReferenceValue) {

            ReferenceValue referenceValue = (ReferenceValue)this.source;
            name = referenceValue.getIdentifier().toText("");
        }
        return name;

    }

    public Option getOptions() {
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
        // Shallow copy: the new wrapper shares the same source and option objects.
        return new ExpressionWrapper(this.source, this.option, this.readOnly, this.strict);
    }
}
