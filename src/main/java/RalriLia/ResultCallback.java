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
	 * @param reqRpw
	 *            The request row.
	 * @param row
	 *            The row.
	 * @param aStrColNames
	 *            The column names.
	 * @param bytes
	 *            The data.
	 * @param aByteValues
	 *            The column values as bytes.
	 */
	void streamRow(FunctionRef context, FunctionRef operation, String reqRpw,
				   String row, Vector<String> aStrColNames, byte[] bytes, Vector<byte[]> aByteValues);
}
