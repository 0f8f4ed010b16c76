package com.lanterex.lib.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a secret (OTP, password) before it goes into a request: AES/ECB/PKCS5Padding with the
 * MD5 digest of the UTF-8 key as the 128-bit key, output Base64 without line breaks. The payment
 * server reverses it with the same key.
 */
public final class Encryptor
{
  public String encrypt(String text, String key) throws Exception
  {
    byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
    return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
  }
}
