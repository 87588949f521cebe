/*
 * AES/CBC/PKCS7Padding helpers whose ciphertext travels as upper-case hex. Key and IV are taken
 * from slices of a longer string. encrypt uses one string's bytes as both key and IV. decrypt uses
 * the first 16 characters of its key string for both.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    // 取出iv
    public static String extractIv(String str) {
        // For a string of 32 or more characters, returns the 16 characters at indexes 8 through
        // 23. Shorter or empty input is returned unchanged, and null stays null.
        if (!TextUtils.isEmpty(str) && str.length() >= 32) {
            return str.substring(8, 24);
        }
        return str;
    }

    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder("");
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff". A single
            // digit such as "a" is padded to "0a", and the final result is upper-cased to "0A".
            String temp = Integer.toHexString(buf[i] & 0xFF);
            temp = temp.length() == 1 ? "0" + temp : temp;
            result.append(temp);
        }
        return result.toString().toUpperCase().trim();
    }
    // 取出key
    public static String extractKey(String str) {
        if (!TextUtils.isEmpty(str) && str.length() >= 32) {
            return str.substring(0, 16);
        }
        return str;
    }

    // 加密
    public static String encrypt(String sKey, String sSrc) {
        try {
            byte[] raw = sSrc.getBytes();
            // The key string's bytes are also the IV. CBC needs a 16-byte IV, so sKey must encode
            // to exactly 16 bytes. Any failure is printed and the method returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(),
                    "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(sKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(raw);

            return toHex(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 解密
    public static String decrypt(String key, String sSrc) {
        // Key strings of 32 or more characters are cut to their first 16; shorter ones are used
        // whole.
        String iv = extractKey(key);
        try {
            byte[] raw = hexToBytes(sSrc);
            SecretKeySpec skeySpec = new SecretKeySpec(iv.getBytes(),
                    "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
            byte[] original = cipher.doFinal(raw);

            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] hexToBytes(String hexString) {
        if (hexString.length() < 1) {
            return null;
        }
        // An odd-length string loses its last character. For example, "ABC" yields one byte, 0xAB.
        // Characters that are not hex digits throw NumberFormatException, which decrypt catches,
        // so decrypt returns null.
        byte[] result = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
