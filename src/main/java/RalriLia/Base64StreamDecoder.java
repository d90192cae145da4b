package RalriLia;

import java.util.Base64;

/**
 * Decodes base64 that arrives in pieces: characters outside the alphabet (line breaks) are
 * skipped, and an unfinished group of four waits for the next piece.
 */
public class Base64StreamDecoder {

  private final StringBuilder pending = new StringBuilder();

  public byte[] decode(byte[] data, int offset, int length) {
    for (int i = offset; i < offset + length; i++) {
      char c = (char) (data[i] & 0xff);
      // c < 128 keeps out the non-ASCII letters and digits that isLetterOrDigit also accepts.
      if (Character.isLetterOrDigit(c) && c < 128 || c == '+' || c == '/' || c == '=') {
        pending.append(c);
      }
    }
    // With 10 characters kept, 8 decode to 6 bytes and 2 wait for the next piece.
    int whole = pending.length() / 4 * 4;
    byte[] decoded = Base64.getDecoder().decode(pending.substring(0, whole));
    pending.delete(0, whole);
    return decoded;
  }
}
