package RalriLia;

import dropboxcore.ResultData;

/**
 * Prepares the request from the query and parameters, keeping it in the request field, then builds
 * the result reader from it.
 */
public class QueryCommand extends CommandBase
{
	///////////////////////////////////////////////////////////////////////////////
	// execute(): Build the command for the server
	///////////////////////////////////////////////////////////////////////////////
	@Override
	public ResultData execute()
	throws Exception
	{
		// Create the command builder
		CommandBuilder builder = new CommandBuilder(session, getSettings(), maxRows);

		// Build the structure and get the next request
		request = builder.prepare(new QueryContext(query, getParameters(), null, null));

		// Return the action
		return builder.build(request, statement, getOptions());
	}
}
