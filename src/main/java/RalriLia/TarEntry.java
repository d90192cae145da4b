/*
 * Holds the metadata of one tar archive entry: owner, group, size, times, type and link flags,
 * magic and ustar version. Permissions are kept as an 8-byte octal mode field in headerBytes, and
 * the constructor defaults them to 644. Reading data goes through openDataSource, which prefers
 * in-memory name bytes and otherwise falls back to the attached input stream.
 */
package RalriLia;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class TarEntry extends MimePart {
  private boolean linkFlag = false;
  
  private boolean pax = false;
  
  private int userId = 0;
  private int groupId = -1;
  private int typeFlag = 0;
  
  private String userName = "";
  private String groupName = "";
  private String namePrefix = "";
  private String linkName = "";
  private String ustarVersion = "";
  private String magic = "";
  
  private long size = 0L;
  /**
   * -1 means no modification time is set; getFileLength uses this to choose between realSize and a
   * file on disk.
   */
  private long modTime = -1L;
  
  private long entryTime = 0L;
  
  private long realSize = -1L;

  private byte[] headerBytes = null;
  private byte[] extraBytes = null;
  private InputStream dataStream = null;
  
  private byte[] nameBytes = ByteUtil.EMPTY_BYTES;

  /**
   * Reused by openDataSource while nameBytes stays the same; setNameBytes clears it.
   */
  private InputStream dataStreamCache = null;
  
  private boolean isFile = false;
  private boolean present = true;
  private byte[] trailer = ByteUtil.EMPTY_BYTES;
  private OutputStream outputStream = null;
  
  /**
   * Builds ASCII "0100" followed by the three permission digits and a zero byte. Example: "644"
   * gives the bytes of "0100644" and then 0.
   */
  public static byte[] toOctalMode(byte[] rwxMode) {
    byte[] octalMode = new byte[8];
    writeOctalMode(rwxMode, octalMode);
    return octalMode;
  }
  
  public static void writeOctalMode(byte[] rwxMode, byte[] octalMode) {
    octalMode[0] = 48;
    octalMode[1] = 49;
    octalMode[2] = 48;
    octalMode[3] = 48;
    octalMode[4] = rwxMode[0];
    octalMode[5] = rwxMode[1];
    octalMode[6] = rwxMode[2];
    octalMode[7] = 0;
  }
  
  public TarEntry() {
    setPermissions("644");
  }
  
  public boolean isPresent() {
    return this.present;
  }
  
  public boolean isFile() {
    return this.isFile;
  }
  
  public boolean isLink() {
    return this.linkFlag;
  }
  
  public int getUserId() {
    return this.userId;
  }
  
  public String getUserName() {
    return this.userName;
  }
  
  public long getSize() {
    return this.size;
  }
  
  public String getGroupName() {
    return this.groupName;
  }
  
  public long getModTime() {
    return this.modTime;
  }
  
  public int getGroupId() {
    return this.groupId;
  }
  
  public long getEntryTime() {
    return this.entryTime;
  }
  
  public String getLinkName() {
    return this.linkName;
  }
  
  /**
   * With a modification time set, this returns realSize, which may still be -1. Otherwise it
   * returns the length of the file at linkName if that file exists, or -1 if it does not.
   */
  public long getFileLength() {
    if (this.modTime != -1L) {
      return this.realSize;
    }
    if ((new File(this.linkName)).exists()) {
      return (new File(this.linkName)).length();
    }
    return -1L;
  }
  
  public int getTypeFlag() {
    return this.typeFlag;
  }
  
  public String getNamePrefix() {
    return this.namePrefix;
  }
  
  public InputStream getDataStream() {
    return this.dataStream;
  }
  
  public String getUstarVersion() {
    return this.ustarVersion;
  }
  
  public boolean isPax() {
    return this.pax;
  }
  
  public String getModeString() {
    // Reads three bytes from offset 4, where writeOctalMode places the permission digits.
    return ByteUtil.getString(this.headerBytes, 4, 3);
  }
  
  public byte[] getHeaderBytes() {
    return this.headerBytes;
  }
  
  public byte[] getExtraBytes() {
    return this.extraBytes;
  }
  
  public String getMagic() {
    return this.magic;
  }
  
  public byte[] getNameBytes() {
    return this.nameBytes;
  }
  
  public byte[] getTrailer() {
    return this.trailer;
  }
  
  public void setPresent(boolean present) {
    this.present = present;
  }
  
  public void setFile(boolean isFile) {
    this.isFile = isFile;
  }
  
  public void setLink(boolean link) {
    this.linkFlag = link;
  }
  
  public void setUserId(int userId) {
    this.userId = userId;
  }
  
  public void setUserName(String userName) {
    this.userName = userName;
  }
  
  public void setSize(long size) {
    this.size = size;
  }
  
  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }
  
  public void setModTime(long modTime) {
    this.modTime = modTime;
  }
  
  public void setGroupId(int groupId) {
    this.groupId = groupId;
  }
  
  public void setEntryTime(long entryTime) {
    this.entryTime = entryTime;
  }
  
  public void setLinkName(String linkName) {
    this.linkName = linkName;
  }
  
  public void setRealSize(long realSize) {
    this.realSize = realSize;
  }
  
  /**
   * Type 1 clears the link flag, and types 2 and 3 set it; any other value leaves it unchanged.
   */
  public void setTypeFlag(int typeFlag) {
    this.typeFlag = typeFlag;
    if (typeFlag == 1) {
      this.linkFlag = false;
    }
    if (typeFlag == 2) {
      this.linkFlag = true;
    }
    if (typeFlag == 3) {
      this.linkFlag = true;
    }
  }
  
  public void setNamePrefix(String namePrefix) {
    this.namePrefix = namePrefix;
  }
  
  public void setDataStream(InputStream stream) {
    this.dataStream = stream;
  }
  
  public void setUstarVersion(String ustarVersion) {
    this.ustarVersion = (ustarVersion == null) ? "" : ustarVersion;
  }
  
  public void setPax(boolean pax) {
    this.pax = pax;
  }
  
  public void setHeaderBytes(byte[] headerBytes) {
    this.headerBytes = headerBytes;
  }
  
  /**
   * Requires exactly three bytes, each an ASCII digit 0 to 7. "755" passes, while "0644" (four
   * bytes) and "8" are rejected with error code 129. A valid value replaces headerBytes entirely.
   */
  public void setPermissions(String permissions) {
    byte[] p = ByteUtil.getBytes(permissions);
    if (p.length != 3) {
      throw new QueryException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
    }
    for (int i = 0; i < 3; i++) {
      if (p[i] < 48 || p[i] > 55) {
        throw new QueryException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
      }
    } 
    this.headerBytes = toOctalMode(p);
  }
  
  public void setExtraBytes(byte[] extraBytes) {
    this.extraBytes = extraBytes;
  }
  
  public void setMagic(String magic) {
    this.magic = magic;
  }
  
  public void setNameBytes(byte[] nameBytes) {
    this.nameBytes = nameBytes;
    this.dataStreamCache = null;
  }
  
  public void setTrailer(byte[] trailer) {
    // A null trailer is ignored, so the previous one, initially empty, stays.
    if (trailer != null) {
      this.trailer = trailer;
    }
  }
  
  public String getTrailerOctal() {
    // The trailer is resized to 8 bytes before being turned into text.
    return ByteUtil.toText(ByteUtil.resize(8, this.trailer));
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    TarEntry copy = new TarEntry();
    
    copy.setUserId(this.userId);
    copy.setUserName(this.userName);
    copy.setSize(this.size);
    copy.setGroupName(this.groupName);
    copy.setModTime(this.modTime);
    copy.setLinkName(this.linkName);
    copy.setRealSize(this.realSize);
    copy.setDataStream(this.dataStream);
    copy.setHeaderBytes(ByteUtil.copy(this.headerBytes));
    copy.setMagic(this.magic);
    // setLink runs after setTypeFlag, so the copy's link flag ends up equal to the source's,
    // whatever the type flag implies.
    copy.setTypeFlag(this.typeFlag);
    copy.setUstarVersion(this.ustarVersion);
    copy.setLink(this.linkFlag);
    copy.setNameBytes(this.nameBytes);
    copy.setPresent(this.present);
    copy.setFile(this.isFile);
    copy.setTrailer(this.trailer);
    return copy;
  }
  
  /**
   * While nameBytes is non-empty, each call returns the same cached stream, so data already read
   * is not replayed until setNameBytes resets the cache.
   */
  InputStream openDataSource() {
    if (this.nameBytes != null && this.nameBytes.length > 0) {
      if (this.dataStreamCache == null) {
        this.dataStreamCache = new ByteArrayInputStream(this.nameBytes);
      }
      return this.dataStreamCache;
    } 
    
    return getDataStream();
  }

  public OutputStream getOutputStream() {
    return this.outputStream;
  }
}
