/*
 * Holds a response body's bytes and decodes them as UTF-8 text.
 */
package RalriLia;

import java.nio.charset.StandardCharsets;

/**
 * Keeps a copy of a response body.
 */
public class ResponseBuffer {

  private byte[] bytes = new byte[0];

  public void setBytes(byte[] bytes) {
    // Null is stored as an empty array, so getText then returns "".
    this.bytes = bytes == null ? new byte[0] : bytes;
  }

  public byte[] getBytes() {
    return bytes;
  }

  public String getText() {
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
