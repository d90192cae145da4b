package RalriLia;

/**
 * A result sink receives result values from a reader.
 */
public interface ResultSink {
	/**
	 * Called by the reader to write a value by position.
	 * 
	 * @param id
	 *            Position of the value
	 * @param value
	 *            Value to write
	 */
	public void writeInt(int id, String value);

	/**
	 * Called by the reader to write a string.
	 * 
	 * @param name
	 *            the name of the output node.
	 * @param type
	 *            the tag identifier for the type.
	 * @param lengthType
	 *            the tag identifier that defines the length type.
	 * @param text
	 *            the text to write
	 */
	public void writeString(String name, String type, String lengthType, String text);

	/**
	 * Called by the reader to write a byte array.
	 * 
	 * @param name
	 *            the target name to render with
	 * @param type
	 *            type tag that states the type/class of the object
	 * @param lengthType
	 *            the length tag for the binary object
	 * @param bytes
	 *            the array of bytes to be written.
	 */
	public void writeBytes(String name, String type, String lengthType, byte[] bytes);

	/**
	 * Called by the reader to write a node.
	 * 
	 * @param id
	 *            Position of the variable
	 * @param basePath
	 *            the path to the node.
	 * @param node
	 *            the node being written or updated.
	 */
	public void writeTriple(int id, String basePath, String node);
}
