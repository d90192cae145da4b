package RalriLia;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Downloads one Dropbox file or a folder as zip, either to a disk folder or to a provided stream,
 * and reports the file metadata.
 */
public class DropboxDownloadFile implements Operation, ResponseHandler
{
	private String fileName;
	private boolean asZip;
	private static String tempExtension = ".tmp";
	private static String zipExtension = ".zip";

	@Override
	public void execute(RequestContext context) throws TaggedException 
	{
		String cdataTempFile = "";
		ConnectionInitializer conn = (ConnectionInitializer) context.getObject("connection");
		asZip = StringUtils.toBoolean(context.getInput("AsZip"), false);

		String diskLocation = context.getInput("DownloadTo");
		if (!StringUtils.isNullOrEmpty(diskLocation))
		{
			// Write to a temporary file, then rename it to the actual file name according to the HTTP response
			diskLocation = StringUtils.endsWith(diskLocation.trim(), File.separator, true) ? 
					diskLocation : 
					diskLocation + File.separator;
			// The temp name is unique per call, so concurrent downloads into the same folder do
			// not collide.
			String tempFileName = "CData" + StringUtils.uniqueId() + (asZip ? zipExtension : tempExtension);
			cdataTempFile = diskLocation + tempFileName;
		}
		OutputStream os = (OutputStream)context.getObject("stream:FileStream");
		
		if (!StringUtils.isNullOrEmpty(diskLocation))
			conn.logUsage("diskio", context.getInput("operationname"));
		
		String id = context.getInput("Id");
		
		String rev = context.getInput("Revision");
		// A revision without the "rev:" prefix gets it added, e.g. "a1b2" becomes "rev:a1b2"; the
		// check ignores case.
		if (!StringUtils.isNullOrEmpty(rev) && !StringUtils.startsWith(rev, "rev:", true))
			rev = "rev:"+rev;
		
		String path = context.getInput("Path");

		String dropboxApiArg = buildDownloadArg(context, id, rev, path);
		
		// Parameter is in HTTP header
		String dataUrl = "https://content.dropboxapi.com/2/files/download" + (asZip ? "_zip" : ""); 

		DropboxApiRequest req = new DropboxApiRequest(context);
		req.handlers.add(this); // handler to get file info from the response
		req.setUrl(dataUrl);
		req.request.setHeader("Dropbox-API-Arg", dropboxApiArg);       
		
		// The temp file takes priority over a provided stream when both are given.
		if (!StringUtils.isNullOrEmpty(cdataTempFile))
		{
			// receive to the temp file, to rename after we receive the HTTP response that holds the actual file name
			req.setOutputStream(FileStreamFactory.createFileStream(context, cdataTempFile, 2));
		}
		else if (os != null)
		{
			req.setOutputStream(os);
		}
		
		req.setArgs(dropboxApiArg);
		
		ResponseBuffer responseBuffer = new ResponseBuffer(); // keeps the response body, used for the error message
		req.setResponseCapture(responseBuffer);
		
		try
		{  
			req.send(null);
		}
		catch (Exception ex)
		{
			// The partial temp file is removed before rethrowing so a failed download leaves
			// nothing behind.
			if (StringUtils.fileExists(cdataTempFile))
				StringUtils.deleteFile(cdataTempFile);

			// Plain-text error bodies are added to the message with the status line; other content
			// types keep the original exception.
			if (StringUtils.contains(req.response.getHeader("content-type"), "text/plain", true))
				throw ErrorFactory.withMessage(ex, "["+req.response.getStatusLine()+"] " + responseBuffer.getText());
			else
				throw ErrorFactory.wrap(ex);
		}
		finally
		{
			// Closed in all cases so the temp file is complete before the rename and the handle is
			// released on failure.
			if (req.getOutputStream() != null)
			{
				try
				{
					req.getOutputStream().close();
				}
				catch (Exception ex1)
				{	
					// ignore
				}
			}
		}
		
		// Fill in metadata from the "dropbox-api-result" response header
		sendFileMetadata(context, conn, req.response.getHeader("dropbox-api-result"));
		
		// Move the temp file to the actual file name
		if (!StringUtils.isNullOrEmpty(diskLocation))
		{
			// Rejects names from the response that would resolve outside the target folder, such
			// as "../x" or nested paths.
			if (!isDirectChild(diskLocation, fileName))
			{
				if (StringUtils.fileExists(cdataTempFile))
					StringUtils.deleteFile(cdataTempFile);
				throw ErrorFactory.invalidInput(context, "The file name returned for the download is not a valid name in the target directory.");
			}
			if (StringUtils.fileExists(diskLocation + fileName))
				StringUtils.deleteFile(diskLocation + fileName);
			// Any existing file with the final name is deleted first; a failed move is an error.
			if (!new File(cdataTempFile).renameTo(new File(diskLocation + fileName)))
				throw ErrorFactory.create("The download could not be moved to {0}.", new Object[] {diskLocation + fileName});
		}

		byte contentData[] = responseBuffer.getBytes();
		if (contentData != null && contentData.length > 0)
			context.setOutput("FileData", StringUtils.encodeBytes(contentData));
		
		context.setOutput("Success", "true");
		
		context.finish();
	}
	
	
	/**
	 * True only if name resolves to an immediate child of folder after canonicalization; an I/O
	 * failure counts as false.
	 */
	private static boolean isDirectChild(String folder, String name)
	{
		try
		{
			File base = new File(folder).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return base.equals(target.getParentFile());
		}
		catch (IOException ex)
		{
			return false;
		}
	}
	
	
	private String buildDownloadArg(RequestContext context, String id, String rev, String path) throws TaggedException
	{
		RequestArgs requestData = new RequestArgs(); 

		requestData.setFormatted(false);
		
		// Precedence is revision, then id, then path; only the path is quoted as a JSON string and
		// Unicode-escaped here, the others go in as strings.
		if (!StringUtils.isNullOrEmpty(rev)) 
		{
			requestData.set("/json/path", rev, ArgumentOptions.STRING);
		}
		else if (!StringUtils.isNullOrEmpty(id)) 
			requestData.set("/json/path", id, ArgumentOptions.STRING);
		else if (!StringUtils.isNullOrEmpty(path))
			requestData.set("/json/path", EndpointRegistry.escapeUnicode(org.json.JSONObject.quote(path)), ArgumentOptions.RAW);
		else
			throw ErrorFactory.invalidInput(context, "You must specify either the Id, Revision, or Path of the document to download in order to use this procedure.");
		
		return requestData.toString();
	}

	
	private void sendFileMetadata(RequestContext context, ConnectionInitializer conn, String dropboxHeaderResponse) throws TaggedException
	{
		ColumnSet metaData = conn.getProcedureColumns("", "", "DownloadFile");

		// Zip responses nest the metadata under "metadata", so the JSON prefix differs per mode.
		String jsonMetadataPrefix = asZip ? "/json/metadata" : "/json";
		
		// key is the json path of the value, value is the column name
		Hashtable mappings = new Hashtable(); 
	
		for (int metaDataIndex = 0; metaDataIndex < metaData.size(); metaDataIndex++)
		{
			// Only procedure columns that carry an internal name are mapped; others are skipped.
			String internalName = metaData.getProperty(metaDataIndex, "other:internalname");
			
			if (!StringUtils.isNullOrEmpty(internalName)) 
			{
				String columnName = metaData.getName(metaDataIndex);
				mappings.put(jsonMetadataPrefix + "/" + internalName, columnName);
			}
		}

		ResultMapper mapper = new ResultMapper(context);
			
		mapper.setMappings(mappings);
	
		mapper.setIgnoreUnmapped(true);
		
		mapper.setUseParameters(false);
		
		mapper.setListener(this);
		
		mapper.map(dropboxHeaderResponse, jsonMetadataPrefix);
	}


	@Override
	public String getName()
	{
		return null;
	}


	@Override
	public void onRecord(RequestContext context) throws TaggedException
	{
		// Remember the file name of the downloaded item
		fileName = context.getRowItem().getAttribute("name") + (asZip ? ".zip" : "");
    }


	@Override
	public void onRows(ArrayList<Item> rows) 
	{
	}
}
