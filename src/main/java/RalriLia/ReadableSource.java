package RalriLia;

/**
 * Source of data that can be read into a byte array.
 */
interface ReadableSource
{
	int getAvailable() throws QueryException;
 
	/**
	 * Returns the count read into targetArray starting at arrayOffset.
	 */
	int readInto( byte[] targetArray, int arrayOffset) throws QueryException;
	
}
