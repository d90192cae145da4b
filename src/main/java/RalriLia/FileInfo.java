package RalriLia;

/**
 * Holds information about a file entry.
 *
 */
public class FileInfo 
{
	private String name = "";
	private String parent = "";
	private String owner = "";
	private String path = "";
	private String link = "";
	/**
	 * 65535 sets the low 16 bits, so every permission check below returns true until flags are
	 * given.
	 */
	private int flags = 65535; // all flags set to start
	private FileHandler handler = null;

	public FileInfo()
	{
	}
	public FileInfo(String name, String parentDir, String owner, String filePath, int flags)
	{
		this.name = name;
		this.parent = parentDir;
		this.owner = owner;
		this.path = filePath;
		this.flags = flags;
		this.link = "";
	}
	
	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the parent
	 */
	public String getParent()
	{
		return parent;
	}

	/**
	 * @return the owner
	 */
	public String getOwner()
	{
		return owner;
	}	

	/**
	 * @return the path, or "/" when the path is empty
	 */
	public String getPath()
	{
		// An empty path means the root, so "/" is returned instead of "".
		return StringUtils.isNullOrEmpty(path) ? "/" : path;
	}	

	/**
	 * @return the link
	 */
	public String getLink()
	{
		return link;
	}	

	/**
	 * @return the name
	 */
	public String getFileName()
	{
		return name;
	}	
		
	/**
	 * @param owner the owner to set
	 */
	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	/**
	 * @param filePath the path to set
	 */
	public void setPath(String filePath)
	{
		path = filePath;
	}
	
	
	/**
	 * @param filePath the link to set
	 */
	public void setLink(String filePath)
	{
		link = filePath;
	}
	
	
	public FileInfo copy()
	{
		FileInfo copy = new FileInfo(name, parent, owner, path, flags);
		copy.link = this.link;
		// The handler is shared with the copy, not duplicated.
		copy.handler = this.handler;
		return copy;
	}
	    
    
	public boolean canAddEntries()
	{
		return (flags & 1) == 1;
	}


	public boolean canRemoveEntries()
	{
		return (flags & 2) == 2;
	}


	public boolean canWrite()
	{
		// Bit 0x100 is write; together with append 0x200 and replace 0x400 it decides
		// getFilePermissions.
		return (flags & 0x100) == 256;
	}

	
	public boolean canAppend()
	{
		return (flags & 0x200) == 512;
	}

	
	public boolean canReplace()
	{
		return (flags & 0x400) == 1024;
	}

	  

	public String getFilePermissions()
	{
		// Any of the write, replace or append bits gives owner write permission in the mode
		// string.
		return (canWrite() || canReplace() || canAppend()) ? 
				  "-rw-r--r--" :
				  "-r--r--r--";
	}
	
	public String getDirectoryPermissions()
	{
		// Either the add or remove entries bit makes the directory writable in the mode string.
		return (canAddEntries() || canRemoveEntries()) ? 
				  "drwxr-xr-x" :
				  "dr-xr-xr-x";
	}
	
	/**
	 * @param handler the handler to set
	 */
	public void setHandler(FileHandler handler)
	{
		this.handler = handler;
	}
	
    /**
    * Creates a copy
    */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
}
