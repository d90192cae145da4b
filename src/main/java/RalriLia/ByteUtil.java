package RalriLia;

class ByteUtil 
{
    /**
     * A shared empty byte array. It should never be modified. 
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** Carriage return and line feed. */
    public static final byte[] CRLF = {'\r', '\n'};
}
