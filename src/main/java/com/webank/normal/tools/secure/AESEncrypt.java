/*
 * Symmetric encryption helpers. generateKey makes a random 16-character alphanumeric string, and
 * encrypt and decrypt run AES/CBC/PKCS5Padding with the given bytes as both the key and the IV.
 */
package com.webank.normal.tools.secure;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS#5 padding; the key also serves as the IV.
 */
public class AESEncrypt {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** A fresh random 16-character key. */
    public static String generateKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // Each character comes from 62 letters and digits, and each encodes to one byte in
            // UTF-8 or ASCII, giving a 16-byte key.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static byte[] encrypt(String text, String charset, byte[] key) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, text.getBytes(charset), key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV must be exactly 16 bytes, so init accepts only a 16-byte key array here.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(data);
    }
}
