package RalriLia;

import java.security.GeneralSecurityException;

/**
 * Block cipher engine used for encrypting, decrypting and wrapping keys; initialize must be called
 * first.
 */
public interface CipherAlgorithm {
    
  // Initializes cipher engine with initialization vector and key
  void initialize(String aCipherMode, byte[] aInitVector, byte[] aKey, 
                  boolean aDoEncryption, int aEffectiveKeyLen, int aBlockSize,
                  String aPadding) throws GeneralSecurityException;

  // Encrypts the octet array of data. Before that, the data array is padded according to padding
  byte[] encrypt(byte[] aInData, int aInDataOffset,  int aInDataLength, boolean aDoPadding) throws Exception;
  
  // Decrypts the octet array of data. aDoPadding defines whether padding/unpading operation should be performed
  byte[] decrypt(byte[] aInData, int aInDataOffset, int aInDataLength, boolean aDoUnpadding) throws Exception;
  
  // Set the new key
  public void setKey(byte[] aInitVector, int aBlocks, byte[] aKey, boolean aIsDecEngine) throws GeneralSecurityException;
  
  /**
   * Wraps aBlockNum blocks of aMessage starting at aOffset; aIncrementIV says whether the IV
   * advances.
   */
  public byte[] wrapKey(byte[] aMessage, int  aOffset, int aBlockNum, boolean aIncrementIV) throws Exception;
  
  public byte[] unwrapKey(byte[] aMessage, int  aOffset, int aBlockNum, boolean aIncrementIV) throws Exception;  

}
