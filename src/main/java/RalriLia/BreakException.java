package RalriLia;

/**
 * An exception that indicates an rsb:break outside of an enum or call.
 */
public class BreakException extends ScriptException {

    /**
     * Constructs a new instance.
     * 
     * @param location
     *            the location in the source code causing the exception.
     */
    public BreakException(ScriptElement location) {
        // The source location is passed on so the error can point at the rsb:break.
        super("rsb:break", "rsb:break can only be used within a enum or call", location);
    }

}
