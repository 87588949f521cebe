/*
 * Encrypts and decrypts UTF-8 text with AES, deriving the key from key text of any length and
 * carrying the ciphertext as single-line Base64. Any failure, such as a wrong key or malformed
 * input, reaches the caller as an exception.
 */
package com.dortefen.loginsdk.utils.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key taken from the SHA-256 of the given key text;
 * ciphertext travels as Base64.
 */
public class AesCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static SecretKeySpec keyOf(String key) throws Exception {
        // Key text of any length gives a 32-byte digest, and only its first 16 bytes are used, so
        // the key is always 128 bits. A null key throws here.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        byte[] k = new byte[16];
        System.arraycopy(digest, 0, k, 0, 16);
        return new SecretKeySpec(k, "AES");
    }

    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), UTF8);
    }
}
