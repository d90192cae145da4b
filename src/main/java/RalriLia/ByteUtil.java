package RalriLia;

class ByteUtil 
{
    /**
     * A shared empty byte array. It should never be modified. 
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
}
