/*
 * Read-only Blob view that limits how many bytes can be read from an underlying Blob. length()
 * reports at most the limit, streams are wrapped in a LimitedInputStream with the same limit, and
 * getBytes() keeps a running position so that successive calls together return no more than limit
 * bytes. Search and write methods throw an unsupported error, and truncate() only changes the
 * limit.
 */
package RalriLia;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class LimitedBlob implements Blob {

  private Blob blob;
  private int limit;
  /**
   * Counts bytes already handed out by getBytes(); it is independent of the start offset callers
   * pass.
   */
  private int position;

  public LimitedBlob(Blob blob, int limit) {
    this.blob = blob;
    this.limit = limit;
    this.position = 0;
  }

  @Override
  public InputStream getBinaryStream() throws SQLException {
    // Requires the wrapped Blob to return a ByteArrayInputStream; any other stream type fails the
    // cast with a ClassCastException.
    return new LimitedInputStream((ByteArrayInputStream) blob.getBinaryStream(), limit);
  }

  @Override
  public long position(byte[] pattern, long start) throws SQLException {
    throw ErrorFactory.unsupported("position() is not supported.");
  }

  @Override
  public long position(Blob pattern, long start) throws SQLException {
    throw ErrorFactory.unsupported("position() is not supported.");
  }

  @Override
  public byte[] getBytes(long start, int length) throws SQLException {
    byte[] bytes;
    // With limit 100 and position 80, a request for 30 bytes returns only 20 from start and sets
    // position to 100; any later call then asks the wrapped blob for 0 bytes.
    if ((position + length) <= limit) {
      bytes = blob.getBytes(start, length);
      position += length;
    }
    else {
      
      bytes = blob.getBytes(start, (limit - position));
      position = limit;
    }
    return bytes;
  }

  @Override
  public long length() throws SQLException {
    // Reports the smaller of the wrapped length and the limit.
    return blob.length() > limit ? limit : blob.length();
  }

  @Override
  public int setBytes(long pos, byte[] bt) throws SQLException {
    throw ErrorFactory.unsupported("setBytes() is not supported.");
  }

  @Override
  public int setBytes(long pos, byte[] bt, int offset, int len) throws SQLException {
    throw ErrorFactory.unsupported("setBytes() is not supported.");
  }

  @Override
  public OutputStream setBinaryStream(long pos) throws SQLException {
    throw ErrorFactory.unsupported("setBinaryStream() is not supported.");
  }

  @Override
  public void truncate(long len) throws SQLException {
    // Replaces the limit, narrowed to int, without touching the wrapped blob or the position
    // already consumed.
    this.limit = (int) len;
  }

  /**
   * Releases nothing; the wrapped Blob is left as it is.
   */
  @Override
  public void free() throws SQLException {
  }

  @Override
  public InputStream getBinaryStream(long pos, long len) throws SQLException {
    return new LimitedInputStream((ByteArrayInputStream) blob.getBinaryStream(pos, len), limit);
  }

}
