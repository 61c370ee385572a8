package com.esri.wms.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the admin password kept in WMSEsrimap_prop so it isn't stored as
 * plain text: AES with the servlet's own key and a random IV, written as
 * Base64 of IV and cipher text.
 */
public class Cryptographer
{
  private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
  private static final String KEY_TEXT = "com.esri.wms.Esrimap admin password";
  private static final int IV_LENGTH = 16;

  private SecretKeySpec key;

  public Cryptographer()
  {
    try
    {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_TEXT.getBytes("UTF-8"));
      key = new SecretKeySpec(digest, 0, 16, "AES");
    }
    catch (Exception e)
    {
      throw new SecurityException(e.getMessage());
    }
  }

  /**
   * Returns the text encrypted, or null for null.
   */
  public String encrypt(String text) throws UnsupportedEncodingException
  {
    if (text == null)
    {
      return null;
    }
    try
    {
      byte[] iv = new byte[IV_LENGTH];
      new SecureRandom().nextBytes(iv);
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
      byte[] sealed = cipher.doFinal(text.getBytes("UTF-8"));
      byte[] out = new byte[IV_LENGTH + sealed.length];
      System.arraycopy(iv, 0, out, 0, IV_LENGTH);
      System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
      return Base64.getEncoder().encodeToString(out);
    }
    catch (GeneralSecurityException e)
    {
      throw new SecurityException(e.getMessage());
    }
  }

  /**
   * Returns the text encrypt gave this for, or null for null.
   * @throws SecurityException when the text wasn't made by encrypt
   */
  public String decrypt(String text) throws UnsupportedEncodingException
  {
    if (text == null)
    {
      return null;
    }
    try
    {
      byte[] in = Base64.getDecoder().decode(text.trim());
      if (in.length <= IV_LENGTH)
      {
        throw new SecurityException("Not an encrypted password");
      }
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
      return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
    }
    catch (IllegalArgumentException e)
    {
      throw new SecurityException("Not an encrypted password: " + e.getMessage());
    }
    catch (GeneralSecurityException e)
    {
      throw new SecurityException(e.getMessage());
    }
  }
}
