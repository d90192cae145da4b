package RalriLia;

import dropboxcore.ColumnInfo;

/**
*	This class implements the DropboxSearch operation.  It validates input 
*   properties from the user, builds a request in JSON format and sends it to the server.
*/
public class DropboxSearchOperation extends ApiOperationBase implements Operation, RowCallback
{
	
	private boolean hasMore = false;
	private String nextCursor = "";
	protected PageProvider pageProvider;
	private String pageToken;
	
	@Override
	public String getName()
	{
		return null;
	}

	///////////////////////////////////////////////////////////////////////////////
	// execute(): initialize internal fields and validate inputs
	///////////////////////////////////////////////////////////////////////////////
	@Override
	public void execute(RequestContext context)
	throws TaggedException
	{
		// Initialize
		init(context);
		
		// Add query parameters/properties/arguments
		buildSearchRequest();
	}

	///////////////////////////////////////////////////////////////////////////////
	// init(): initialize internal fields & validate inputs
	///////////////////////////////////////////////////////////////////////////////
	public void init(RequestContext context)
	throws TaggedException
	{
		// Inherit from parent class
		initialize(context);
		// Customize
		httpMethod = "post";
		rowPath = "/json/matches";		
		pageProvider = (PageProvider) context.getObject("PageProvider");
		
		// Any failure to read a token, including a provider that is not a PageTokenHolder, leaves
		// the token null so a first-page search is sent.
		try { 
			pageToken = ((PageTokenHolder) pageProvider).getToken(); 
		} 
		catch (Exception e) {}
	}
	
	public void buildSearchRequest() throws TaggedException {
		String query = inputs.get("name"), url = "https://api.dropboxapi.com/2/files/search_v2";
		RequestArgs args = new RequestArgs();
		
		// Without a page token a new search is built; with one, only the cursor is sent to the
		// continue endpoint.
		if (StringUtils.isNullOrEmpty(pageToken)) {
			// Info for the first search
			args.set("/json/query", query, ArgumentOptions.STRING);
			// Defaults to searching file names only; the value is sent as a JSON boolean.
			args.set("/json/options/filename_only", StringUtils.defaultIfEmpty(inputs.get("FilenameOnly"), "true"), ArgumentOptions.BOOLEAN);
			
			String path = inputs.get("path");
			if (!StringUtils.isNullOrEmpty(path))
				args.set("/json/options/path", path, ArgumentOptions.STRING);
			
			String fileExtensions = inputs.get("FileExtensions");
			if (!StringUtils.isNullOrEmpty(fileExtensions)) {
				// Each comma-separated extension becomes one array element, trimmed, e.g. "jpg,
				// png" gives [jpg, png].
				String[] fileExts = fileExtensions.split(",");
				
				for (int i = 0; i < fileExts.length; i++) { 
					args.set("/json/options/file_extensions" + "[" + i + "]", fileExts[i].trim(), ArgumentOptions.STRING);
				}
			}
			
			String fileCategories = inputs.get("FileCategories");
			if (!StringUtils.isNullOrEmpty(fileCategories)) {
				String[] fileCats = fileCategories.split(",");

				for (int i = 0; i < fileCats.length; i++) { 
					String category = fileCats[i].trim();
					// Every category must be in this list; the first unknown one throws and
					// nothing is sent.
					if (StringUtils.containsValue(new String [] {"image", "document", "pdf", "spreadsheet",
								"presentation", "audio", "video", "folder", "paper", "others"}, category, true) )
						args.set("/json/options/file_categories" + "[" + i + "]", category, ArgumentOptions.STRING);
					else 
						throw ErrorFactory.create(
							"FileCategories must be one or more of: image, document, pdf, spreadsheet, " +
								"presentation, audio, video, folder, paper, others.");
				}
			}
			 
			String accountId = inputs.get("AccountId");
			if (!StringUtils.isNullOrEmpty(accountId))
				args.set("/json/options/account_id", accountId, ArgumentOptions.STRING);
			
			boolean highlights = StringUtils.toBoolean(inputs.get("IncludeHighlights"), false);
			if (highlights)
				args.set("/json/match_field_options/include_highlights", "true", ArgumentOptions.RAW);
				
		}
		else {
			// Info for a continuing search
			args.set("/json/cursor", pageToken, ArgumentOptions.STRING);
			url = "https://api.dropboxapi.com/2/files/search/continue_v2";
		}
		
		send(args.toString(), url);
		
		// hasMore and nextCursor are set by onRow while the response is read, so the next token is
		// stored only after send returns; without a page provider the next page is read here.
		if (hasMore) {
			if (pageProvider == null) {
				pageToken = nextCursor;
				hasMore = false;
				request = new DropboxApiRequest(results);
				buildSearchRequest();
			} else {
				pageProvider.setNextToken(nextCursor);
			}
		}
	}
	
	private void send(String body, String url) 
		throws TaggedException
	{
		for (ColumnInfo col : TableInfo.load(inputs.get("operationname")).getOutputs()) {
			// Map the internal columns to their response paths
			if (col.getAttribute("other:internalname") != null) {
				request.mapColumn(col.getName(), rowPath + col.getAttribute("other:internalname"));
				
				if (!StringUtils.isNullOrEmpty(col.getAttribute("other:aggregate")))
					request.setAggregate(col.getName(), col.getAttribute("other:aggregate"));
			}
		}
		request.setUrl(url);
		request.setBody(body);
		request.setMethod(this.httpMethod);
		request.setRowPath(rowPath);
		
		submit(connection, inputs, this, request);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// onRow(): add/update the Item with information in the row
	///////////////////////////////////////////////////////////////////////////////
	@Override
	public void onRow(Item item)
	    throws TaggedException
	{
		// Each row overwrites these fields, so the last row's values decide paging.
		hasMore = StringUtils.toBoolean(item.getAttribute("hasmore"), false);
		nextCursor = item.getAttribute("rows@next");
		item.setAttribute("type", item.getAttribute("matches_metadata_metadata_.tag"));
		// Commit item to database result set
		results.commitRow();
	}

}
