package RalriLia;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class ByteUtil 
{
    /**
     * A shared empty byte array. It should never be modified. 
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** Carriage return and line feed. */
    public static final byte[] CRLF = {'\r', '\n'};

    /** The bytes as text, one character per byte. */
    public static String getString(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.ISO_8859_1);
    }

    public static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** The text as bytes, one byte per character. */
    public static byte[] getBytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A copy of the given length: cut, or filled up with zeros. */
    public static byte[] resize(int length, byte[] bytes) {
        return Arrays.copyOf(bytes, length);
    }

    public static byte[] copy(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }
}
