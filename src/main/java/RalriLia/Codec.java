/*
 * Declares a cryptographic codec. It holds a CryptoConfig and can be reset. It encrypts and
 * decrypts byte arrays with a key, algorithm and mode, and signs and verifies data with a string
 * key of a given size. Flags say whether data or keys are encoded.
 */
package RalriLia;

import java.security.GeneralSecurityException;

public interface Codec
{
  void init(CryptoConfig config) throws GeneralSecurityException;
  
  void reset();
  
  CryptoConfig getConfig();
  
  byte[] encrypt(byte[] data, boolean encoded, byte[] key, String algorithm, String mode) throws GeneralSecurityException;
  
  byte[] decrypt(byte[] data, boolean encoded, byte[] key, String algorithm, String mode) throws GeneralSecurityException;
  
  byte[] sign(byte[] data, String key, boolean keyEncoded, String algorithm, int keySize, boolean encoded) throws GeneralSecurityException;
  
  boolean verify(byte[] data, byte[] signature, String key, boolean keyEncoded, String algorithm, int keySize, boolean encoded) throws GeneralSecurityException;
}
