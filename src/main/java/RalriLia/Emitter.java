package RalriLia;

/**
 * Receives written entries and markers.
 */
public interface Emitter {

	/**
	 * Return the written item count.
	 * 
	 * @return The written item count.
	 */
	int count();

	/**
	 * Flushes the written data.
	 */
	void flush();

	/**
	 * Writes an entry.
	 * 
	 * @param verbCode
	 *            The entry code.
	 * @param value
	 *            The entry value.
	 */
	void writeEntry(int verbCode, String value);

	/**
	 * Writes a marker operation.
	 * 
	 * @param op
	 *            The marker code.
	 */
	void writeMarker(int op);
}
