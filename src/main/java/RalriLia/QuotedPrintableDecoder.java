package RalriLia;

import java.io.ByteArrayOutputStream;

/**
 * Decodes quoted-printable that arrives in pieces: "=XX" is the byte XX, "=" at a line's end is a
 * soft break; an escape cut at a piece's end waits for the next piece.
 */
public class QuotedPrintableDecoder {

  private byte[] pending = new byte[0];

  public byte[] decode(byte[] data, int offset, int length) {
    // Bytes held back from the last piece go first, so an escape cut between pieces is rejoined.
    byte[] in = new byte[pending.length + length];
    System.arraycopy(pending, 0, in, 0, pending.length);
    System.arraycopy(data, offset, in, pending.length, length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int i = 0;
    while (i < in.length) {
      if (in[i] != '=') {
        out.write(in[i++]);
      } else if (i + 2 >= in.length) {
        // "=" with at most one byte after it waits for the next piece. A final "=" with nothing
        // after it stays pending.
        break;
      } else if (in[i + 1] == '\r' && in[i + 2] == '\n') {
        i += 3;
      } else if (in[i + 1] == '\n') {
        i += 2;
      } else {
        int high = Character.digit(in[i + 1], 16);
        int low = Character.digit(in[i + 2], 16);
        boolean escape = high >= 0 && low >= 0;
        // "=4a" gives 4*16+10 = 74. An "=" not followed by two hex digits is written as-is, and
        // only the "=" is consumed.
        out.write(escape ? high * 16 + low : '=');
        i += escape ? 3 : 1;
      }
    }
    pending = java.util.Arrays.copyOfRange(in, i, in.length);
    return out.toByteArray();
  }
}
