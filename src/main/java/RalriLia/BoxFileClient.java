/*
 * REST client for a cloud file service whose OAuth endpoints are set in the constructor.
 * Properties live in fields and are read or written by name through config. Requests go through
 * sendRequest, which may renew the OAuth session, builds the URL with buildUrl and clears
 * per-request state in a finally block. Fragmented uploads go through uploadFragment, which adds
 * Content-Range and SHA-1 Digest headers and advances uploadOffset. The flags inFragmentUpload,
 * appendHeader and pendingFlag are shared between these methods: resetState clears the first two
 * after each request unless pendingFlag is set. handleError turns server errors into
 * QueryException codes.
 */
package RalriLia;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

// This class implements the BoxFileClient object.
public class BoxFileClient extends RestClientBase implements ProgressListener
{
	/**
	 * Only its max file size is read, through config's AccountMaxFileSize, and setDefaults resets
	 * it.
	 */
	private AccountInfo accountSettings = new AccountInfo();

	private Vector resourceAttributes = new Vector();	//ResourceAttributes
	/**
	 * Holds NameValue items that buildUrl adds as query parameters, except while a fragment upload
	 * is in progress.
	 */
	private Vector customParams = new Vector();	//CustomParams
	/**
	 * Holds BoxResource items, read by index in config's Resource getters, which reject indices
	 * outside 0 to size minus one.
	 */
	private Vector resources = new Vector();		//Resources
	/**
	 * Keeps the URL the caller set; sendRequest falls back to the OAuth server URL only while this
	 * is empty.
	 */
	private TextBuffer url = new TextBuffer();	//Url
	private int createLinkAccess;	//CreateLinkAccess
	private boolean createLinkAllowDownloads;	//CreateLinkAllowDownloads
	private TextBuffer createLinkExpiration = new TextBuffer();	//CreateLinkExpiration
	private TextBuffer createLinkPassword = new TextBuffer();	//CreateLinkPassword
	private TextBuffer defaultAccountFields = new TextBuffer();	//DefaultAccountFields
	private TextBuffer defaultResourceFields = new TextBuffer();	//DefaultResourceFields
	private int status;
	private boolean hashSimpleUploads;	//HashSimpleUploads
	/**
	 * -1 means not set; otherwise 1 to 1000, enforced by setMaxResults.
	 */
	private int maxResults;	//MaxResults
	/**
	 * -1 means not set; otherwise 1 to 200, enforced by setMaxSearchResults.
	 */
	private int maxSearchResults;	//MaxSearchResults
	private TextBuffer metadataUpdateOrder = new TextBuffer();	//MetadataUpdateOrder
	private ByteArrayOutputStream digestBuffer = new ByteArrayOutputStream();
	private TextBuffer lastValue = new TextBuffer();
	private TextBuffer fragmentUploadPath = new TextBuffer();
	private TextBuffer retryAfter = new TextBuffer();	//RetryAfter
	private TextBuffer extraValue = new TextBuffer();
	private int thumbnailFormat;	//ThumbnailFormat
	private int thumbnailSize;	//ThumbnailSize
	private TextBuffer clientCreatedTime = new TextBuffer();	//ClientCreatedTime
	private TextBuffer clientModifiedTime = new TextBuffer();	//ClientModifiedTime
	private TextBuffer uploadExpDate = new TextBuffer();	//UploadExpDate
	private TextBuffer versionId = new TextBuffer();	//VersionId
	private TextBuffer auxValue = new TextBuffer();
	/**
	 * Set only when the server object passed to the constructor is a ProgressListener; otherwise
	 * onProgress drops notifications.
	 */
	private ProgressListener listener = null;

	private ConnectionState httpState;

	private OAuthClient oauthClient;

	/**
	 * While true, sendRequest clears the Content-Type for the request and restores it afterwards.
	 */
	private boolean appendHeader;
	/**
	 * Set by uploadFragment so that buildUrl skips custom parameters, and cleared by resetState.
	 */
	private boolean inFragmentUpload;
	private int savedIndex;

	/**
	 * While true, resetState leaves appendHeader, inFragmentUpload and the base request state
	 * untouched.
	 */
	private boolean pendingFlag;
	private TextBuffer uploadTempFile = new TextBuffer();	//UploadTempFile
	private boolean allowEmptyUpload;	//AllowEmptyUpload


	/**
	 * The listener, httpState and oauthClient are built before setDefaults runs, because
	 * setDefaults calls httpState.reset() and would throw NullPointerException on a null field.
	 */
	public BoxFileClient(Object pServer, Object pLog)
	{
		super(pServer, pLog);
		if (pServer instanceof ProgressListener) {
			listener = (ProgressListener) pServer;
		}
		httpState = new ConnectionState(pServer, pLog);
		oauthClient = new OAuthClient(null, pLog, this);
		oauthClient.setEndpoints("https://app.box.com/api/oauth2/authorize", "https://api.box.com/oauth2/token", "");
		oauthClient.getSettings().setOption(3);
		setDefaults();
	}


	//This method sets the default field values.
	private void setDefaults()
	{
		createLinkAccess = 0;
		createLinkAllowDownloads = true;
		status = 0;
		fragmentSize = -1;			// -1 means not set
		hashSimpleUploads = false;
		appendHeader = false;
		inFragmentUpload = false;
		savedIndex = -1;
		maxResults = -1;			// -1 means not set
		maxSearchResults = -1;		// -1 means not set
		pendingFlag = false;
		allowEmptyUpload = false;
		thumbnailFormat = 0;
		thumbnailSize = 0;
		setContentType("application/json");
		setMode(1);
		accountSettings.reset();
		createLinkExpiration.clear();
		createLinkPassword.clear();
		// Comma-separated field lists; config can replace either one as a whole string.
		defaultAccountFields.set("address,created_at,enterprise,id,login,max_upload_size,modified_at,my_tags,name,phone,role,space_amount,space_used,status,type");
		defaultResourceFields.set("content_created_at,content_modified_at,created_at,created_by,description,etag,expires_at,file_version,id,item_status,modified_at,modified_by,name,owned_by,parent,purged_at,sha1,shared_link,size,sync_state,tags,trashed_at,type");
		resourceAttributes.clear();
		metadataUpdateOrder.clear();
		httpState.reset();
		customParams.clear();
		resources.clear();
		digestBuffer.reset();
		lastValue.clear();
		fragmentUploadPath.clear();
		retryAfter.clear();
		extraValue.clear();
		uploadTempFile.clear();
		clientCreatedTime.clear();
		clientModifiedTime.clear();
		uploadExpDate.clear();
		versionId.clear();
		auxValue.clear();
		url.clear();
		// initialized is a base-class flag; when it is set, a reset re-applies the same OAuth
		// endpoints and option the constructor set.
		if (initialized) {
			oauthClient.setEndpoints("https://app.box.com/api/oauth2/authorize", "https://api.box.com/oauth2/token", "");
			oauthClient.getSettings().setOption(3);
		}
	}


	//This method sets the resource URL.
	@Override
	public void setUrl(String pUrl)
	{
		// Stored both here and in the base class; getUrl reads this copy, and sendRequest tests
		// its length.
		url.set(pUrl);
		super.setUrl(pUrl);
	}


	//This method is used to return the resource URL.
	@Override
	public String getUrl()
	{
		return url.getValue();
	}


	// ******************************************************************
	// Getter/Setter methods for object properties.
	// ******************************************************************
	public int getCreateLinkAccess()
	{
		return createLinkAccess;
	}
	//----------------------------------------
	public void setCreateLinkAccess(int pCreateLinkAccess)
	{
		// Accepts 0, 1 or 2; for example 3 or -1 throws QueryException 202 and leaves the old
		// value.
		if (pCreateLinkAccess >= 0 && pCreateLinkAccess <= 2) {
			createLinkAccess = pCreateLinkAccess;
		}
		else {
			throw new QueryException(202, "CreateLinkAccess must be set to 0, 1, or 2.");
		}
	}
	//----------------------------------------
	public int getMaxResults()
	{
		return maxResults;
	}
	//----------------------------------------
	public void setMaxResults(int pMaxResults)
	{
		// Accepts -1 or 1 to 1000. A value of 0 fails the first test and 1001 fails the second;
		// both reach the throw with code 202 and leave the old value.
		if (pMaxResults == -1 || pMaxResults >= 1) {
			if (pMaxResults <= 1000) {
				maxResults = pMaxResults;
				return;
			}
		}
		throw new QueryException(202, "Valid values for MaxResults are -1 or 1-1000 (inclusive).");
	}
	//----------------------------------------
	public int getMaxSearchResults()
	{
		return maxSearchResults;
	}
	//----------------------------------------
	public void setMaxSearchResults(int pMaxSearchResults)
	{
		// Same shape as setMaxResults with an upper bound of 200, so 201 throws.
		if (pMaxSearchResults == -1 || pMaxSearchResults >= 1) {
			if (pMaxSearchResults <= 200) {
				maxSearchResults = pMaxSearchResults;
				return;
			}
		}
		throw new QueryException(202, "Valid values for MaxSearchResults are -1 or 1-200 (inclusive).");
	}
	//----------------------------------------
	public int getThumbnailFormat()
	{
		return thumbnailFormat;
	}
	//----------------------------------------
	public void setThumbnailFormat(int pThumbnailFormat)
	{
		if (pThumbnailFormat >= 0 && pThumbnailFormat <= 1) {
			thumbnailFormat = pThumbnailFormat;
		}
		else {
			throw new QueryException(202, "ThumbnailFormat must be set to 0 or 1");
		}
	}
	//----------------------------------------
	public int getThumbnailSize()
	{
		return thumbnailSize;
	}
	//----------------------------------------
	public void setThumbnailSize(int pThumbnailSize)
	{
		// Accepts 0 to 6; 7 throws QueryException 202.
		if (pThumbnailSize >= 0 && pThumbnailSize <= 6) {
			thumbnailSize = pThumbnailSize;
		}
		else {
			throw new QueryException(202, "ThumbnailSize must be set to a value in the range 0-6 (inclusive).");
		}
	}


	/**
	* Clears all object state and properties to their default settings.
	*/
	@Override
	public void reset()
	{
		// setDefaults runs after the base reset, so the content type and mode it sets are the ones
		// in force when reset returns.
		super.reset();
		setDefaults();
	}


	//This method gets or sets the value for the passed property descriptor.
	@Override
	protected String config(PropertyDesc pDesc)
	throws QueryException
	{
		int n;
		// Matches pDesc against each property name in turn. A get returns the value as text, with
		// booleans as "True" or "False"; a handled set stores the value and returns an empty
		// string. Names matched nowhere, and sets of the get-only names, end in the OAuth client
		// or the base class. This name is get-only: a set does not match here and travels down the
		// chain.
		if (pDesc.is("AccountMaxFileSize") && pDesc.isGet()) {
			return "" + accountSettings.getMaxFileSize();
		}
		if (pDesc.is("AllowEmptyUpload")) {
			if (pDesc.isGet()) {
				return allowEmptyUpload ? "True" : "False";
			}
			allowEmptyUpload = pDesc.getBoolean();
		}
		else if (pDesc.is("ClientCreatedTime")) {
			if (pDesc.isGet()) {
				return clientCreatedTime.getValue();
			}
			clientCreatedTime.set(pDesc.getValue());
		}
		else if (pDesc.is("ClientModifiedTime")) {
			if (pDesc.isGet()) {
				return clientModifiedTime.getValue();
			}
			clientModifiedTime.set(pDesc.getValue());
		}
		else if (pDesc.is("CreateLinkAccess")) {
			if (pDesc.isGet()) {
				return "" + getCreateLinkAccess();
			}
			// Goes through the setter so the same range check and QueryException apply as for
			// direct calls.
			setCreateLinkAccess(pDesc.getInt());
		}
		else if (pDesc.is("CreateLinkAllowDownloads")) {
			if (pDesc.isGet()) {
				return createLinkAllowDownloads ? "True" : "False";
			}
			createLinkAllowDownloads = pDesc.getBoolean();
		}
		else if (pDesc.is("CreateLinkExpiration")) {
			if (pDesc.isGet()) {
				return createLinkExpiration.getValue();
			}
			createLinkExpiration.set(pDesc.getValue());
		}
		else if (pDesc.is("CreateLinkPassword")) {
			if (pDesc.isGet()) {
				return createLinkPassword.getValue();
			}
			createLinkPassword.set(pDesc.getValue());
		}
		else if (pDesc.is("DefaultAccountFields")) {
			if (pDesc.isGet()) {
				return defaultAccountFields.getValue();
			}
			defaultAccountFields.set(pDesc.getValue());
		}
		else if (pDesc.is("DefaultResourceFields")) {
			if (pDesc.isGet()) {
				return defaultResourceFields.getValue();
			}
			defaultResourceFields.set(pDesc.getValue());
		}
		else if (pDesc.is("HashSimpleUploads")) {
			if (pDesc.isGet()) {
				return hashSimpleUploads ? "True" : "False";
			}
			hashSimpleUploads = pDesc.getBoolean();
		}
		else if (pDesc.is("MaxResults")) {
			if (pDesc.isGet()) {
				return "" + getMaxResults();
			}
			setMaxResults(pDesc.getInt());
		}
		else if (pDesc.is("MaxSearchResults")) {
			if (pDesc.isGet()) {
				return "" + getMaxSearchResults();
			}
			setMaxSearchResults(pDesc.getInt());
		}
		else if (pDesc.is("MetadataUpdateOrder")) {
			if (pDesc.isGet()) {
				return metadataUpdateOrder.getValue();
			}
			metadataUpdateOrder.set(pDesc.getValue());
		}
		else {
			if (pDesc.is("ResourceClientCreatedTime") && pDesc.isGet()) {
				n = pDesc.getIndex();
				// The index must lie within the resource list; with three resources, index 3 or -1
				// throws QueryException 605.
				if (n < 0 || n >= resources.size()) {
					throw new QueryException(605, "Invalid index.");
				}
				return ((BoxResource) resources.get(n)).getClientCreatedTime();
			}
			if (pDesc.is("ResourceClientModifiedTime") && pDesc.isGet()) {
				n = pDesc.getIndex();
				if (n < 0 || n >= resources.size()) {
					throw new QueryException(605, "Invalid index.");
				}
				return ((BoxResource) resources.get(n)).getClientModifiedTime();
			}
			if (pDesc.is("ResourceExpirationTime") && pDesc.isGet()) {
				n = pDesc.getIndex();
				if (n < 0 || n >= resources.size()) {
					throw new QueryException(605, "Invalid index.");
				}
				return ((BoxResource) resources.get(n)).getExpirationTime();
			}
			if (pDesc.is("ResourcePurgeTime") && pDesc.isGet()) {
				n = pDesc.getIndex();
				if (n < 0 || n >= resources.size()) {
					throw new QueryException(605, "Invalid index.");
				}
				return ((BoxResource) resources.get(n)).getPurgeTime();
			}
			if (pDesc.is("ResourceSharedLinkCanDownload") && pDesc.isGet()) {
				n = pDesc.getIndex();
				if (n < 0 || n >= resources.size()) {
					throw new QueryException(605, "Invalid index.");
				}
				return ((BoxResource) resources.get(n)).canDownload() ? "True" : "False";
			}
			if (pDesc.is("ResourceSharedLinkDownloadURL") && pDesc.isGet()) {
				n = pDesc.getIndex();
				if (n < 0 || n >= resources.size()) {
					throw new QueryException(605, "Invalid index.");
				}
				return ((BoxResource) resources.get(n)).getDownloadUrl();
			}
			if (pDesc.is("ResourceSharedLinkExpiration") && pDesc.isGet()) {
				n = pDesc.getIndex();
				if (n < 0 || n >= resources.size()) {
					throw new QueryException(605, "Invalid index.");
				}
				return ((BoxResource) resources.get(n)).getSharedLinkExpiration();
			}
			if (pDesc.is("RetryAfter")) {
				if (pDesc.isGet()) {
					return retryAfter.getValue();
				}
				retryAfter.set(pDesc.getValue());
			}
			else if (pDesc.is("ThumbnailFormat")) {
				if (pDesc.isGet()) {
					return "" + getThumbnailFormat();
				}
				setThumbnailFormat(pDesc.getInt());
			}
			else if (pDesc.is("ThumbnailSize")) {
				if (pDesc.isGet()) {
					return "" + getThumbnailSize();
				}
				setThumbnailSize(pDesc.getInt());
			}
			else {
				if (pDesc.is("UploadExpDate") && pDesc.isGet()) {
					return uploadExpDate.getValue();
				}
				if (pDesc.is("UploadFragmentSize") || pDesc.is("FragmentSize")) {
					if (pDesc.isGet()) {
						return "" + fragmentSize;
					}
				}
				else if (pDesc.is("UploadTempFile")) {
					if (pDesc.isGet()) {
						return uploadTempFile.getValue();
					}
					uploadTempFile.set(pDesc.getValue());
				}
				else if (pDesc.is("VersionId")) {
					if (pDesc.isGet()) {
						return versionId.getValue();
					}
					versionId.set(pDesc.getValue());
				}
				else {
					// Any name the OAuth client handles is answered by it and not by the base
					// class.
					if (oauthClient != null && oauthClient.handles(pDesc)) {
						return oauthClient.config(pDesc);
					}
					//The OAuth client also receives the log level.
					if (pDesc.is("LogLevel") && (!pDesc.isGet())) {
						oauthClient.config(pDesc);
					}
					return super.config(pDesc);
				}
			}
		}
		return "";
	}


	//This method computes the SHA-1 digest of the given data.
	private void addDigestHeader(ByteArrayOutputStream pData, String pID, boolean pIsHeader, boolean pRtnRaw, TextBuffer pResultDigest)
	{
		// Uses the sha1 algorithm with the shared digestBuffer as scratch space, and writes the
		// digest text into pResultDigest.
		computeDigest("sha1", pID, pData, digestBuffer, pIsHeader, pRtnRaw, pResultDigest);
	}


	//This method uploads a file fragment.
	@Override
	protected void uploadFragment(ByteArrayOutputStream pData, long pTotalSize)
	{
		// Set before the URL is built so buildUrl adds no custom parameters. sendRequest's finally
		// block clears it again through resetState unless pendingFlag is set.
		inFragmentUpload = true;
		TextBuffer digest = new TextBuffer();
		TextBuffer headers = new TextBuffer();

		//Add a digest header.
		addDigestHeader(pData, "", false, true, digest);
		// The range is inclusive: with uploadOffset 0, a 1000-byte fragment and a total of 5000,
		// the header reads bytes 0-999/5000.
		headers.format("Content-Range: bytes %d-%d/%d\r\nDigest: sha=%s\r\n", uploadOffset, (uploadOffset + pData.size() - 1L), pTotalSize, digest.getValue());
		setOtherHeaders(headers.getValue());
		setContentType("application/octet-stream");

		// Send the fragment to the server.
		sendRequest(fragmentUploadPath.getValue(), 5, pData.toByteArray(), pData.size(), true);
		// Advanced only after sendRequest returns, so a failed send leaves the offset at the
		// fragment's start. In the example above, the next fragment then begins at 1000.
		uploadOffset += pData.size();
	}


	//This method creates the url for a request and adds mandatory/custom query parameters to it.
	private void buildUrl(String pUrl, TextBuffer pResultUrl)
	{
		ArrayList<String> pairs;
		NameValue param;
		TextBuffer name = new TextBuffer(), value = new TextBuffer();
		int i, n;

		pResultUrl.set(pUrl);
		pResultUrl.trim();

		//Add custom query parameters as query parameters until a fragment upload starts.
		if (!inFragmentUpload) {
			for (i = 0; i < customParams.size(); i++) {
				param = (NameValue) customParams.get(i);
				addQueryParam(param.getName(), param.getValue());
			}
		}

		//Move existing query string parameters to the query parameters.
		n = pResultUrl.indexOf('?');
		if (n > -1) {
			pairs = new ArrayList<String>();
			Collections.addAll(pairs, StringUtils.split(pResultUrl.substring(n + 1), "&"));
			pResultUrl.retain(0, n);

			for (i = 0; i < pairs.size(); i++) {
				name.set(pairs.get(i));

				n = name.indexOf('=');
				if (n < 0 || n >= name.length() - 1) {
					value.clear();
					if (n > 0) {
						name.retain(0, n);
					}
				}
				else if (n > 0) {
					value.set(name.substring(n + 1));
					name.retain(0, n);
				}
				else {
					continue;
				}

				addQueryParam(name.getValue(), value.getValue());
			}
		}

		// Writes every collected query parameter, encoded, with '?' before the first and '&'
		// before the rest, so custom and moved pairs come out together.
		for (i = 0; i < queryParams.size(); i++) {
			param = (NameValue) queryParams.get(i);
			pResultUrl.append((i > 0) ? '&' : '?');
			pResultUrl.appendEncoded(param.getName());
			pResultUrl.append('=');
			pResultUrl.appendEncoded(param.getValue());
		}
	}


	//This method executes a REST request to the server.
	@Override
	protected void sendRequest(String pPath, int pReqMethod, byte[] pData, int pSize, boolean pExecDfltResponse)
	{
		// A negative size means the whole array is sent.
		if (pSize < 0) {
			pSize = pData.length;
		}

		// The OAuth server URL is used only when no explicit URL was set, and an expired session
		// is renewed before it is read.
		if (oauthClient.isEnabled() && url.length() == 0) {
			if (oauthClient.isExpired()) {
				// Renew the session.
				oauthClient.renew(false);
			}

			// Set the base URL.
			super.setUrl(oauthClient.getServerUrl());
		}

		TextBuffer requestUrl = new TextBuffer();
		TextBuffer savedContentType = new TextBuffer();

		try 
		{
			//Save and clear the Content-Type.
			if (appendHeader) {
				savedContentType.set(getContentType());
				setContentType("");
			}

			//Build url.
			buildUrl(pPath, requestUrl);

			//Set the url.
			setRequestUrl(requestUrl.getValue());

			//Setup the data/content.
			setPostData(pData, 0, pSize);
			execute(pReqMethod, pExecDfltResponse);
		}
		finally
		{
			//Restore "Content-Type" if necessary.
			if (savedContentType.length() > 0) {
				setContentType(savedContentType.getValue());
			}

			//Clean up if not successful.
			if (!succeeded) {
				deleteResumeFile();
			}
			clearStateFile();

			//Clear all request state.
			resetState();
		}
	}


	@Override
	protected void resetState()
	{
		//Clear the request flags unless a request is pending.
		if (!pendingFlag) {
			appendHeader = false;
			inFragmentUpload = false;
			super.resetState();
		}
	}


	//This method retrieves the error information from the HTTP response from the server.
	@Override
	protected void handleError(TextBuffer pErrMsg)
	{
		// Always throws. The JSON body's code becomes "Server Error [code]", with ": message"
		// appended when a message exists; if parsing fails, a fixed text is used. Text containing
		// unauthorized, invalid_grant or access_denied_insufficient_permissions gives 603. A code
		// of trashed gives 702 through the "[trashed]" match, and anything else gives 600.
		TextBuffer sb = new TextBuffer();
		String strErrorMessage;

		// Pull the error code and message.
		resetJson();
		try {
			json.setInput(pErrMsg.getValue());
			json.parse();
			json.setXPath("/json/code");

			sb.format("Server Error [%s]", getJsonValue());

			if (hasJsonPath("/json/message")) {
				sb.appendFormat(": %s", getJsonValue());
			}
		}
		catch (Exception e) {
			sb.set("Unable to parse the response error from the received data.");
		}

		// Save the error message.
		strErrorMessage = sb.getValue();

		if (sb.contains("unauthorized") || sb.contains("invalid_grant") || sb.contains("access_denied_insufficient_permissions")) {
			throw new QueryException(603, strErrorMessage);
		}

		if (sb.contains("[trashed]")) {
			throw new QueryException(702, strErrorMessage);
		}
		throw new QueryException(600, strErrorMessage);
	}

	//This method forwards progress notifications to the listener.
	@Override
	public void onProgress(int pActual, int pTotal, boolean[] pCancel)
	{
		// pCancel is passed on as the same array, so an element the listener sets is seen by the
		// caller.
		if (listener != null) {
			listener.onProgress(pActual, pTotal, pCancel);
		}
	}
}
