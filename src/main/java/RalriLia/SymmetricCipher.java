package RalriLia;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over javax.crypto for a stream of data given in pieces; the last piece finishes the message.
 * With "IncludeIV=true" encryption puts a random IV in front of its output and decryption takes
 * the IV from the first 16 bytes of its input; else the IV is zeros.
 */
class SymmetricCipher {

  private static final int BLOCK = 16;

  /**
   * Defaults to AES/CBC/PKCS5Padding unless setCipherMode or setPaddingMode change them before the
   * first call.
   */
  private String mode = "CBC";
  private String padding = "PKCS5Padding";
  private byte[] key;
  private boolean includeIV;
  private Cipher cipher;
  /**
   * Gathers IV bytes across decrypt calls, for when the first piece is shorter than 16 bytes.
   */
  private byte[] ivBytes = new byte[0];

  public void setCipherMode(String mode) {
    this.mode = mode;
  }

  /** PKCS7 is what javax.crypto calls PKCS5Padding for 16-byte blocks. */
  public void setPaddingMode(String padding) {
    this.padding = "PKCS7".equalsIgnoreCase(padding) ? "PKCS5Padding" : padding;
  }

  public void setKey(byte[] key) {
    this.key = key;
  }

  /** Settings as Name=Value; IncludeIV is the one read. */
  public void setConfig(String config) {
    // Only one Name=Value pair is read, and everything after the first '=' is the value. So
    // "IncludeIV = TRUE" turns it on, while text starting with '=' is ignored.
    int eq = config.indexOf('=');
    if (eq > 0 && config.substring(0, eq).trim().equalsIgnoreCase("IncludeIV")) {
      includeIV = StringUtils.toBoolean(config.substring(eq + 1), false);
    }
  }

  public byte[] encrypt(byte[] data, boolean last) {
    byte[] iv = new byte[0];
    if (cipher == null) {
      // Only the first call builds the cipher and its 16-byte IV. Without IncludeIV the IV stays
      // all zeros.
      iv = new byte[BLOCK];
      if (includeIV) {
        new SecureRandom().nextBytes(iv);
      }
      cipher = start(Cipher.ENCRYPT_MODE, iv);
    }
    byte[] out = run(data, last);
    // iv is empty on later calls, so only the first output carries the IV in front.
    if (!includeIV || iv.length == 0) {
      return out;
    }
    byte[] withIV = Arrays.copyOf(iv, iv.length + out.length);
    System.arraycopy(out, 0, withIV, iv.length, out.length);
    return withIV;
  }

  public byte[] decrypt(byte[] data, boolean last) {
    if (cipher == null && includeIV) {
      // Takes only what the IV still lacks. With 10 IV bytes held and 100 given, 6 complete the IV
      // and 94 remain as data.
      int take = Math.min(BLOCK - ivBytes.length, data.length);
      ivBytes = Arrays.copyOf(ivBytes, ivBytes.length + take);
      System.arraycopy(data, 0, ivBytes, ivBytes.length - take, take);
      data = Arrays.copyOfRange(data, take, data.length);
      if (ivBytes.length < BLOCK) {
        if (last) {
          throw new QueryException(1099, "The encrypted data is shorter than its IV.");
        }
        // The IV is still incomplete, so nothing can be decrypted until a later piece arrives.
        return new byte[0];
      }
    }
    if (cipher == null) {
      // Built once and reused for later pieces, so mode, padding, key and IncludeIV must be set
      // before the first call.
      cipher = start(Cipher.DECRYPT_MODE, includeIV ? ivBytes : new byte[BLOCK]);
    }
    return run(data, last);
  }

  private Cipher start(int direction, byte[] iv) {
    try {
      Cipher c = Cipher.getInstance("AES/" + mode + "/" + padding);
      c.init(direction, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      return c;
    } catch (GeneralSecurityException ex) {
      throw new QueryException(ex, 1099, QueryException.messageOf(ex));
    }
  }

  private byte[] run(byte[] data, boolean last) {
    try {
      byte[] out = last ? cipher.doFinal(data) : cipher.update(data);
      // update returns null when it has no complete block to emit; an empty array is returned
      // instead.
      return out == null ? new byte[0] : out;
    } catch (GeneralSecurityException ex) {
      throw new QueryException(ex, 1099, QueryException.messageOf(ex));
    }
  }
}
