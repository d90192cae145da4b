package RalriLia;

/**
 * Receives bytes written to it.
 */
public interface ByteSink
{
	public void writeFile(String extensionKey, byte[] value) throws StreamException;
	
	/**
	 * checkCRLF asks the sink to watch for CRLF in the block; the exact handling is up to the
	 * implementation.
	 */
	public abstract void writeBlock(byte[] value, int start, int length, boolean checkCRLF) throws StreamException;

	public abstract void flush() throws StreamException;
	
	public abstract byte[] getContent();
}
