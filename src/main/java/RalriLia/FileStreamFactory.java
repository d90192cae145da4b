package RalriLia;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens local files that operations write to.
 */
public class FileStreamFactory {

  /** Mode 6 appends to the file; the other modes create it, replacing one that exists. */
  public static OutputStream createFileStream(RequestContext context, String path, int mode) throws TaggedException {
    try {
      // Only mode 6 opens the file for appending. A path that cannot be opened, such as a
      // directory, is reported as diskio.
      return new FileOutputStream(path, mode == 6);
    } catch (IOException ex) {
      throw new TaggedException("diskio", "The file " + path + " cannot be written: " + ex.getMessage(), ex);
    }
  }
}
