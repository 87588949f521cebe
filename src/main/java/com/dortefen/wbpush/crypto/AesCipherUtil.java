/*
 * Encrypts a string into uppercase hex and decrypts such hex back, using AES/CBC/PKCS5Padding with
 * a key derived from a passkey. deriveKey chooses the key by SDK level. Below N it is a 128-bit
 * key from a KeyGenerator fed by a SHA1PRNG seeded with the passkey bytes; from N on it is the
 * 32-byte SHA-256 digest of those bytes. The two branches give keys of different lengths, so text
 * encrypted on one side of that boundary only decrypts on the same side. Strings and bytes convert
 * with the platform default charset in both directions.
 */
package com.dortefen.wbpush.crypto;

import android.os.Build;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtil {
    public static String encryptToHex(String passkey, String content) throws Exception {
        byte[] byte_content = encrypt(deriveKey(passkey.getBytes()),
                content.getBytes());
        return bytesToHex(byte_content);
    }

    public static String decryptFromHex(String passkey, String contenthex) throws Exception {
        byte[] byte_content = decrypt(deriveKey(passkey.getBytes()),
                hexToBytes(contenthex));
        String content = new String(byte_content);
        return content;
    }

    private static byte[] deriveKey(byte[] key) throws Exception {
        byte[] keyBytes;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            secureRandom.setSeed(key);
            kgen.init(128, secureRandom);
            SecretKey secretKey = kgen.generateKey();
            keyBytes = secretKey.getEncoded();
        } else {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(key, 0, key.length);
            byte[] data = sha.digest();
            return data;
        }
        return keyBytes;
    }

    private static byte[] encrypt(byte[] keyBytes, byte[] content) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // new byte[] leaves the IV as zero bytes of the block size, 16 for AES, so decrypt
        // rebuilds the same IV without it being stored alongside the ciphertext.
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
        byte[] byteContent = cipher.doFinal(content);
        return byteContent;
    }

    private static byte[] decrypt(byte[] keyBytes, byte[] content) throws Exception {

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
        byte[] bytedecrypt = cipher.doFinal(content);
        return bytedecrypt;
    }

    private static byte[] hexToBytes(String hexString) {

        // Integer division drops an odd trailing character. Each pair is parsed in base 16, so
        // "FF" gives 255, whose byteValue is -1; a non-hex pair throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer hex = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            appendHexPair(hex, b);
        }
        return hex.toString();
    }

    private static void appendHexPair(StringBuffer hex, byte b) {
        final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // The shift sign-extends negative bytes, so the mask is needed to keep only the high
        // nibble. For b = -1 (0xFF), (-1 >> 4) & 0xf is 15, giving 'F'.
        char high = HEX_DIGITS[(b >> 4) & 0xf];
        char low = HEX_DIGITS[b & 0xf];
        hex.append(high);
        hex.append(low);
    }

}
