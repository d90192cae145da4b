package RalriLia;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.Vector;

/**
 * One part of a MIME message: its name, file name, content type, disposition and content.
 */
public class MimePart implements Cloneable {

  /**
   * Fields start as "" rather than null, so getCharset can parse an unset content type.
   */
  protected String fileName = "";
  private String name = "";
  private String contentType = "";
  private String disposition = "";
  private InputStream content;

  public String getName() {
    return name;
  }

  /** The name the part goes by in its Content-Disposition. */
  public void setAttributeName(String name) {
    this.name = name;
  }

  public void setDisposition(String disposition) {
    this.disposition = disposition;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  /** Sets the content type the JDK knows for the file name's extension, if it knows one. */
  public void setMimeType(String fileName) {
    // An unknown extension, or a null name, leaves the content type as it was.
    String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
    if (type != null) {
      setContentType(type);
    }
  }

  /** The charset parameter of the content type, or null. */
  public String getCharset() {
    Vector headers = MimeHeader.parse(contentType);
    String charset = null;
    for (int i = 0; i < headers.size(); i++) {
      MimeHeader header = (MimeHeader) headers.elementAt(i);
      // When charset appears more than once, the last one wins.
      if (header.hasName("charset")) {
        charset = header.getValue();
      }
    }
    return charset;
  }

  public InputStream getInputStream() {
    return content;
  }

  public void setContent(InputStream content) {
    this.content = content;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // The clone is shallow, so both copies share the same content stream.
    return super.clone();
  }
}
