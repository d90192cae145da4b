package RalriLia;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes log data to files in a log directory.
 */
class LogFileWriter implements DataStreamWriter
{
	/**
	 * Static lock so instances in the same process cannot claim the same log file name at the same
	 * time.
	 */
	private static Object s_syncLock = new Object();

	private String currentFile = "";
	private String logDirectory = "";
	private String directoryPattern = "";
	private boolean enabled = false;

	/**
	 * Pattern to use for each log file name.
	 */
	private String filePattern = "%Timestamp%";

	/**
	 * Flag to overwrite existing log files.
	 */
	private boolean overwrite = false;
	
	private LogContext context = null;
	private boolean ignoreErrors = false;

	private static String prefix = "";
	/**
	 * Not used in this class.
	 */
	private static int instanceCount = 0;

	
	/**
	 * Returns the current timestamp.
	 * 
	 * @return The current date-time in the format yyyy-MM-dd-HH-mm-ss-SSS.
	 */
	public static String timestamp()
	{
		return DateTimeUtils.formatNow("yyyy-MM-dd-HH-mm-ss-SSS");
	}
	
	/**
	 * Creates a new instance of a LogFileWriter.
	 */
	public LogFileWriter(LogContext context)
	{
		this.context = context;
	}
	
	/**
	 * Forgets the current log file.
	 */
	public void clearCurrentFile()
	{
		currentFile = "";
	}
	
	/**
	 * Returns whether the writer already has an open file to write to.
	 */
	public boolean hasCurrentFile()
	{
		return !currentFile.equals("");
	}
	
	public boolean isDirectoryEmpty()
	{
		return directoryPattern.length() == 0;
	}
	
	/**
	 * Returns whether this log writer is set up to ignore errors writing to the file system.
	 * 
	 * @return true if errors should be ignored; otherwise false.
	 */
	public boolean isIgnoreErrors()
	{
		return ignoreErrors;
	}

	/**
	 * Sets whether this log writer will ignore errors writing to the file system.
	 * 
	 * @param ignoreErrors - true if errors should be ignored; otherwise false.
	 */
	public void setIgnoreErrors(boolean ignoreErrors)
	{
		this.ignoreErrors = ignoreErrors;
	}
	
	/**
	 * Returns the name of the current open log file being written to.
	 * 
	 * @return The name of the file being written to.
	 */
	public String getCurrentFile()
	{
		return currentFile;
	}
	
	/**
	 * Returns the name of the current directory being written to.
	 * 
	 * @return The name of the directory being written to.
	 */
	public String getDirectory()
	{
		return this.hasCurrentFile() ? logDirectory : directoryPattern;
	}
	
	/**
	 * @return the directoryPattern
	 */
	public String getDirectoryPattern()
	{
		return this.directoryPattern;
	}

	/**
	 * @param pattern The directoryPattern to set.
	 */
	public void setDirectoryPattern(String pattern)
	{
		this.directoryPattern = pattern;
	}
	
	/**
	 * @return the filePattern
	 */
	public String getFilePattern()
	{
		return this.filePattern;
	}

	/**
	 * @param pattern The filePattern to set.
	 */
	public void setFilePattern(String pattern)
	{
		this.filePattern = pattern;
	}

	/**
	 * @return the overwrite
	 */
	public boolean isOverwrite()
	{
		return this.overwrite;
	}

	/**
	 * @param overwrite The overwrite to set.
	 */
	public void setOverwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
	}
	
	public void writeString(String extension, String value) throws QueryException
	{
		if (value == null || value.length() == 0)
			return;

		byte[] bytes = StringUtils.toBytes(value);
		appendToFile(extension, bytes, 0, bytes.length);
		// Strings go to the file unchanged, but the sink gets them with leading and trailing CRLFs
		// removed.
		sendToSink(extension, bytes, 0, bytes.length, true);
	}
	
	public void writeBytes(String extension, byte[] bytes) throws QueryException
	{
		writeRange(extension, bytes, 0, bytes.length);
	}

	public void writeRange(String extension, byte[] bytes, int start, int length) throws QueryException
	{
		// Empty, out-of-range or non-positive requests are ignored; the length is clamped to what
		// remains, e.g. 10 bytes, start 8, length 5 writes 2.
		if (bytes == null || start >= bytes.length || length <= 0)
			return;
		
		length = Math.min(bytes.length - start, length);

		if (length <= 0)
			return;

		appendToFile(extension, bytes, start, length);
		sendToSink(extension, bytes, start, length, false);
	}
	
	public void openLogFile() throws QueryException
	{
		// Reset the current log directory in case the user changed the setting while connected
		logDirectory = expandPattern(context, directoryPattern);
		// This local copy becomes the canonical path with a trailing separator; the field keeps
		// the expanded pattern.
		String logDirectory = this.logDirectory;

	    try 
	    {
	        // First get the canonical path minus the trailing slash
	        logDirectory = new File(logDirectory).getCanonicalPath();  
	        if (!logDirectory.endsWith("" + File.separatorChar))
	        	logDirectory += File.separatorChar;
	        
            // Create all directories along the path if the path does not already exist
     	    new File(logDirectory).mkdirs();
	    }
	    catch (Exception ex) 
	    {
	      if (ignoreErrors)
	    	  return;
	      
	      throw new QueryException(701, "Cannot create log directory \"" + logDirectory + "\": " + QueryException.messageOf(ex));
	    }
	    
	    // Determine the file name to use, if valid
		String currentFile = (filePattern != null && filePattern.length() > 0) ? filePattern : "%Timestamp%";
	    currentFile = logDirectory + expandPattern(context, currentFile);
		
		// Validate the log file is allowed
		synchronized(s_syncLock)
		{
			File check = new File(currentFile + ".log");
			try	
			{
				// If the base name is taken, suffixes -2 to -2000 are tried, e.g. "x.log" then
				// "x-2.log"; createNewFile reserves the name atomically.
				if (check.exists() || !check.createNewFile())
				{
					boolean created = false;
					int i; for (i = 2; i <= 2000; i++)
					{
						check = new File(currentFile + '-' + i + ".log");
						if (!check.exists() && check.createNewFile())
						{
							created = true;
							break;
						}
					}
					
					if (!created)
					{
						if (ignoreErrors)
							return;
						
						throw new QueryException(701, "Cannot create log file in directory \"" + logDirectory + "\": access denied or too many duplicate logs detected.");
					}
					
					// The loop breaks on success, so i is the suffix that was created.
					currentFile += "-" + i;
				}
			}
			catch (Exception ex)
			{
				if (ignoreErrors)
					return;
				
				throw new QueryException(701, "Cannot create log file in directory \"" + logDirectory + "\": " + QueryException.messageOf(ex));
			}
		}

		// Save the created file name
		this.currentFile = currentFile;
		
		// Clear the created file if requested
		if (overwrite)
		{
			try
			{
				// Overwrite deletes the reserved .log file; appends recreate it later.
				new File(this.currentFile + ".log").delete();
			}
			catch (Exception ex)
			{
				// do nothing
			}
		}
	}
	
	private String expandPattern(LogContext context, String pattern)
	{
		// Patterns of length 0 or 1 cannot hold a %key% placeholder and are returned unchanged.
		if (pattern == null || pattern.length() <= 1)
			return pattern;

		StringBuffer result = new StringBuffer();
		StringBuffer placeholder = new StringBuffer();
		boolean inPlaceholder = false;
		
		char[] chars = pattern.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			char c = chars[i];
			if (inPlaceholder)
			{
				if (c == '%')
				{
					inPlaceholder = false;
					String key = placeholder.toString();
					placeholder.setLength(0);

					if (key.equalsIgnoreCase("Timestamp"))
					{
						result.append(timestamp());
					}
					else if (key.equalsIgnoreCase("Date"))
					{
						result.append(DateTimeUtils.formatNow("yyyy-MM-dd"));
					}
					else if (key.toLowerCase().startsWith("date:"))
					{
						// The text after "date:" is used as a date format, e.g. "%date:yyyyMM%".
						result.append(DateTimeUtils.formatNow(key.substring(5)));
					}
					else if (!context.resolveVariable(result, key))
					{
						// An unknown key is written with its opening '%' and the closing '%' opens
						// a new placeholder, so "%foo%bar%" keeps "%foo" and then resolves "bar".
						result.append('%' + key);
						inPlaceholder = true;
					}
				}
				else
				{
					placeholder.append(c);
				}
			}
			else if (c == '%')
			{
				inPlaceholder = true;
			}
			else
			{
				result.append(c);
			}
		}
		
		// An unclosed placeholder is written back literally, e.g. "log%abc" stays "log%abc".
		if (inPlaceholder)
			result.append('%');
		
		if (placeholder.length() > 0)
			result.append(placeholder.toString());
		
		return result.toString();
	}

	/**
	 * Returns the upper-case extension without its leading '.'.
	 * 
	 * @param extension The file extension (ex. .htm)
	 * @return The extension key
	 */
	private String toExtensionKey(String extension)
	{
		// Assumes a non-empty extension; an empty one throws.
		return (extension.charAt(0) == '.') ? 
				extension.substring(1).toUpperCase() : 
				extension.toUpperCase();
	}
	
	private void appendToFile(String extension, byte[] bytes, int start, int length)
	{
		// Without an opened file only the sink receives data.
		if (currentFile.length() == 0)
			return;
		
		FileOutputStream stream = null;
		try 
		{
			// Each write opens the file in append mode and closes it, so no handle is held between
			// writes.
			stream = new FileOutputStream(currentFile + extension, true);
			stream.write(bytes, start, length);
		} 
		catch (Exception ex) 
		{
			if (ignoreErrors)
				return;
				
			throw new QueryException(701, "Unable to write log file " + currentFile + ": " + QueryException.messageOf(ex));
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (Exception ex)
				{
					// Do nothing
				}
			}
		}
	}

	private void sendToSink(String extension, byte[] bytes, int start, int length, boolean stripCRLF)
	{
		if (context != null)
		{
			if (stripCRLF)
			{
				// Strip CRLFs at the head and tail of the string only
				while (length >= 2)
				{
					if (bytes[start] == ByteUtil.CRLF[0] && bytes[start + 1] == ByteUtil.CRLF[1])
					{
						start += 2;
						length -= 2;
					}
					else if (bytes[start + length - 2] == ByteUtil.CRLF[0] && bytes[start + length - 1] == ByteUtil.CRLF[1])
					{
						length -= 2;
					}
					else
					{
						break;
					}
				}
				
				// Don't write empty Strings
				if (length <= 0)
					return;
			}
			
			// Send a copy of the incoming bytes array
			if (start == 0 && length == bytes.length)
			{
				context.onLogData(this.toExtensionKey(extension), bytes);
			}
			else
			{
				byte[] copy = new byte[length];
				System.arraycopy(bytes, start, copy, 0, length);
				context.onLogData(this.toExtensionKey(extension), copy);
			}
		}
	}

	@Override
	public void writeBytes(String name, byte[] bytes, int offset, int count)
	{
		writeRange(".dat" + name, bytes, offset, count);
	}

	@Override
	public void appendBytes(String name, byte[] bytes, int start, int length)
	{
		writeRange(name, bytes, start, length);
	}

	@Override
	public boolean isOpen()
	{
		return enabled; 
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	@Override
	public int getOffset()
	{
		// The offset is 3 when enabled and 1 when not.
		return enabled ? 3 : 1;
	}
	
	@Override
	public void writeHeader(int level, String header, String module)
	{
		if (enabled)
		{
			// A header ending with "\n" is written unchanged; otherwise CRLF is appended.
			if (!header.endsWith("\n"))
				header += "\r\n";
			
			writeBytes(".log", StringUtils.toBytes(header));
		}
	}
}
