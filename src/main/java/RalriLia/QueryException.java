package RalriLia;

/**
 * Runtime exception carrying an error code.
 */
public class QueryException extends RuntimeException {

    /**
     * Defaults to 0 when no code is given.
     */
    private int code = 0;

    /**
     * Gets the message of a throwable.
     * 
     * @param t
     *            the throwable to get message from.
     * @return the message.
     */
    public static String messageOf(Throwable t) {
        // May return null.
        return t.getMessage();
    }

    /**
     * Shortcut to construct a new instance.
     * 
     * @param nested
     *            Value of field 'nested'
     * @param code
     *            Value of field 'code'
     * @param message
     *            Value of field 'message'
     */
    public QueryException(Throwable nested, int code, String message) {
        super(message, nested);
        this.code = code;
    }

    /**
     * Shortcut to construct a new instance.
     * 
     * @param code
     *            Value of field 'code'
     * @param message
     *            Value of field 'message'
     */
    public QueryException(int code, String message) {
        this(null, code, message);
    }

    /**
     * Convenience constructor.
     * 
     * @param message
     *            Value of field 'message'
     */
    public QueryException(String message) {
        this(0, message);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Formats as, for example, "[42] message".
        return "[" + getCode() + "] " + getMessage();
    }
}
