package RalriLia;

/**
 * Source of data that can be read into a byte array.
 */
interface ReadableSource
{
	int getAvailable() throws ErrorCodeException;
 
	/**
	 * Returns the count read into targetArray starting at arrayOffset.
	 */
	int readInto( byte[] targetArray, int arrayOffset) throws ErrorCodeException;
	
}
