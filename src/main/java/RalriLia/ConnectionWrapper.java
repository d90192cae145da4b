/*
 * Builds connection wrappers: a static factory puts a WrappedConnection around a raw connection,
 * and the four-argument constructor passes its settings to the base class.
 */
package RalriLia;

public class ConnectionWrapper extends BaseConnectionWrapper
{
	public ConnectionWrapper() throws TaggedException
	{ 
	}
	
	public static WrappedConnection createWrapper(RawConnection connection) 
	{
		return new WrappedConnection(connection);
	}
	  
	public ConnectionWrapper(String authSchemes, String name, ConnectionSettings settings, int flags) throws TaggedException
	{
		super(authSchemes, name, settings, flags);
	}
	
	public static String normalizeName(String procedureName)
	{
		return null;
	}
}
