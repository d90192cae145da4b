/*
 * Declares a receiver for keyed byte arrays and for ranges of a buffer, which can be flushed and
 * returns its content as a byte array.
 */
package RalriLia;

import java.io.IOException;

/**
 * Receives bytes written to it.
 */
public interface ByteSink
{
	public void writeFile(String extensionKey, byte[] value) throws IOException;
	
	public abstract void writeBlock(byte[] value, int start, int length, boolean checkCRLF) throws IOException;

	public abstract void flush() throws IOException;
	
	public abstract byte[] getContent();
}
