/*
 * Caps reading at limit bytes: each read method returns -1 once that many bytes have come through.
 * The bulk read never asks the wrapped stream for more than remains, e.g. limit 10 with 8 already
 * read and len 4096 asks for 2.
 */
package RalriLia;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Reads at most limit bytes of the wrapped stream.
 */
public class LimitedInputStream extends FilterInputStream {

  private int remaining;

  public LimitedInputStream(ByteArrayInputStream in, int limit) {
    super(in);
    remaining = limit;
  }

  @Override
  public int read() throws IOException {
    if (remaining <= 0) {
      return -1;
    }
    int b = super.read();
    if (b >= 0) {
      remaining--;
    }
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (remaining <= 0) {
      return -1;
    }
    int count = super.read(b, off, Math.min(len, remaining));
    if (count > 0) {
      remaining -= count;
    }
    return count;
  }
}
