/*
 * Holds one attachment's content bytes, content type, file path and file name, and takes the
 * charset from the content type's parameters. Setting a path also resets the file name to the
 * path's last segment. The constructor that takes a file name applies it after the path, so the
 * explicit name wins. Defaults are an empty byte array, the type application/edi-x12 and a fixed
 * file name.
 */
package RalriLia;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** Represents a MIME attachment. **/
public class MimeAttachment extends MimePart
{
   private byte[] content=ByteUtil.EMPTY_BYTES;
   private String contentType = "application/edi-x12";
   private String filePath="";
   private String fileName="rfc1767.edi";

   private String transferEncoding="";

   /**
    * Stays null until setContentType finds a charset parameter; getCharset returns it as is.
    */
   private String charset=null;

   private InputStream inputStream =null;

   private OutputStream outputStream =null;

   public MimeAttachment()
   {
      super();
   }


   public MimeAttachment(String filePath, String contentType)
   {
      setFilePath(filePath);
      setContentType(contentType);
   }


   public MimeAttachment(String filePath, String contentType, String fileName)
   {
      this(filePath, contentType);
      setFileName(fileName);
   }
   
   
   public byte[] getContent()
   {
      return this.content;
   }


   public void setContent(byte[] content)
   {
      // Null is stored as ByteUtil.EMPTY_BYTES, so getContent() never returns null after this setter.
      this.content = content==null ? ByteUtil.EMPTY_BYTES : content;
   }
   
   
   public String getContentType()
   {
      return this.contentType;
   }


   public void setContentType(String contentType)
   {
      this.contentType = contentType;
      // Each parsed header named charset overwrites the stored value, so the last match wins; if
      // none matches, any earlier charset is kept.
      Vector headers = MimeHeader.parse(contentType);

      for (int i=0; i < headers.size(); i++)
      {
         MimeHeader header = (MimeHeader) headers.elementAt(i);
         if (header.hasName("charset"))
         {
            this.charset = header.getValue();
         }
      }
   }


   public String getFilePath()
   {
      return this.filePath;
   }


   public void setFilePath(String filePath)
   {
      this.filePath = filePath;

      // Calculate the file name as well, based on the path 
      setFileName(new File(filePath).getName());
   }

   
   public InputStream getInputStream()
   {
      return this.inputStream;
   }


   public String getFileName()
   {
      return this.fileName;
   }


   public void setFileName(String fileName)
   {
      // A null or empty name leaves the current file name unchanged.
      if (fileName != null && !fileName.equals(""))
      {
         int start = 0, end = fileName.length();

         // Trim the fileName if it is enclosed in double quotes
         while (start < fileName.length()
         && fileName.charAt(start) == '\"')
         {
            start++;
         }
         
         // end never drops below start, so a name made only of quotes is stored as an empty
         // string; "a.edi" in quotes becomes a.edi.
         while (end > start
         && fileName.charAt(end-1) == '\"')
         {
            end--;
         }
         this.fileName = fileName.substring(start, end);
      }
   }

   
   @Override
   public String getCharset()
   {
      return this.charset;
   }
}
