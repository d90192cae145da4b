package RalriLia;

import java.util.Vector;

/**
 * Callback used to stream a result row.
 */
interface ResultCallback {
	/**
	 * Streams a result row.
	 *
	 * @param context
	 *            The calling function.
	 * @param operation
	 *            The function being invoked.
	 * @param requestRow
	 *            The request row.
	 * @param row
	 *            The row.
	 * @param columnNames
	 *            The column names.
	 * @param bytes
	 *            The data.
	 * @param byteValues
	 *            The column values as bytes.
	 */
	void streamRow(FunctionRef context, FunctionRef operation, String requestRow,
				   String row, Vector<String> columnNames, byte[] bytes, Vector<byte[]> byteValues);
}
