package RalriLia;

public class ConnectionWrapper extends BaseConnectionWrapper
{
	public ConnectionWrapper() throws TaggedException
	{ 
	}
	
	public static WrappedConnection createWrapper(RawConnection c) 
	{
		// Wraps the raw connection without checking for null.
		return new WrappedConnection(c);
	}
	  
	public ConnectionWrapper(String authSchemes, String is, ConnectionSettings requestArgs, int flags) throws TaggedException
	{
		super(authSchemes, is, requestArgs, flags);
	}
	
	public static String normalizeName(String procedureName)
	{
		// Always returns null, whatever the input.
		return null;
	}
}
