/*
 * Buffers bytes written through the stream and encrypts them with a SymmetricCipher set up for CBC
 * mode, PKCS7 padding and the given key, then writes each encrypted result to the wrapped stream.
 * write fills an 8192-byte buffer and passes it to processBuffer whenever more bytes arrive while
 * it is full; flush and close also drain it. Only close passes finish=true to the cipher, and it
 * closes the wrapped stream even if that last encryption throws.
 */
package RalriLia;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Use a CryptoCipher to automatically encrypt data written to a stream.
 */
class EncryptingOutputStream extends OutputStream
{
    private SymmetricCipher cipher;
    private OutputStream out;

    /**
     * Holds plaintext not yet encrypted; bufferLength counts the valid bytes at its start and
     * ranges from 0 to buffer.length.
     */
    private byte[] buffer;
    private int bufferLength;

    public EncryptingOutputStream(OutputStream out, byte[] key)
    {
        this.out = out;

        this.cipher = new SymmetricCipher();
        this.cipher.setCipherMode("CBC");
        this.cipher.setPaddingMode("PKCS7");
        this.cipher.setKey(key);
        this.cipher.setConfig("IncludeIV=true");

        this.buffer = new byte[8192];
        this.bufferLength = 0;
    }

    private void processBuffer(boolean finish) throws IOException
    {
        byte[] output;
        // A partly filled buffer is copied to an exact-length array so the cipher sees only the
        // valid bytes; for example, 100 buffered bytes become a 100-byte array.
        if (this.bufferLength < this.buffer.length)
        {
            byte[] data = new byte[this.bufferLength];
            System.arraycopy(this.buffer, 0, data, 0, this.bufferLength);
            output = this.cipher.encrypt(data, finish);
        }
        else
        {
            output = this.cipher.encrypt(this.buffer, finish);
        }
        this.out.write(output, 0, output.length);

        // Reset buffer.
        this.bufferLength = 0;
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException
    {
        int copyLength;
        int i;
        for (i = 0; i < len; i += copyLength)
        {
            // A full buffer is encrypted only when more bytes must go in, so the last full chunk
            // stays buffered until flush or close.
            if (this.bufferLength == this.buffer.length)
                processBuffer(false);

            // Copies as much as fits: with 8000 bytes buffered and 500 to write, 192 go in now,
            // and the next pass encrypts the full buffer before copying the other 308.
            copyLength = Math.min(this.buffer.length - this.bufferLength, len - i);
            System.arraycopy(bytes, off + i, this.buffer, this.bufferLength, copyLength);

            this.bufferLength += copyLength;
        }
    }

    @Override
    public void flush() throws IOException
    {
        // Write buffered data.
        processBuffer(false);

        this.out.flush();
        super.flush();
    }

    @Override
    public void close() throws IOException
    {
        // Write buffered data; the underlying stream is closed even when that fails.
        try {
            processBuffer(true);
        } finally {
            this.out.close();
        }
        super.close();
    }

    @Override
    public void write(int b) throws IOException
    {
        byte[] bytes = new byte[1];
        bytes[0] = (byte)b;

        write(bytes, 0, 1);
    }
}
