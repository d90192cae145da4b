/*
 * Contract for a writer of named byte ranges that also writes headers and reports openness and an
 * offset.
 */
package RalriLia;

public interface DataStreamWriter {
	public void writeBytes(String name, byte[] data, int offset, int length);

	public boolean isOpen();

	public void appendBytes(String name, byte[] data, int offset, int length);

	public int getOffset();

	public void writeHeader(int level, String header, String module);
}
