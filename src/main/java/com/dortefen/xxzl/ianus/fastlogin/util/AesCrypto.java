/*
 * Provides AES/CBC/PKCS7Padding encryption to uppercase hex and decryption from hex, plus helpers
 * that cut a 16-character slice from keys of 32 or more characters. The key string's bytes serve
 * as both the AES key and the IV, so a key must encode to 16 bytes for the CBC IV to be accepted.
 * Errors in either direction are printed and yield null.
 */
package com.dortefen.xxzl.ianus.fastlogin.util;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * For a 32-character MD5 hex key this returns characters 8 to 23, i.e. 16 characters; shorter,
     * null or empty keys come back unchanged.
     */
    public static String sliceKeyMiddle(String key) {
        String newKey;
        if (!TextUtils.isEmpty(key) && key.length() >= 32) {
            newKey = key.substring(8, 24);
        } else {
            newKey = key;
        }
        return newKey;
    }

    /**
     * AES 加密
     *
     * @param key  key
     * @param data 待加密的数据
     * @return hex格式的密文
     */
    public static String encryptAes(String key, String data) {
        String output = null;
        try {
            byte[] dataBytes = data.getBytes();
            byte[] keyBytes = key.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encodedBytes = cipher.doFinal(dataBytes);
            output = toHex(encodedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Each byte is masked to 0..255 and zero-padded to two digits, e.g. 0x0A gives "a", then "0a",
     * then "0A" after upper-casing.
     */
    public static String toHex(byte[] bytes) {
        String oString = "";
        for (int i = 0; i < bytes.length; i++) {
            String h = Integer.toHexString(bytes[i] & 0xFF);
            if (h.length() == 1) {
                oString += "0";
            }
            oString += h;
        }
        return oString.toUpperCase().trim();
    }

    public static String sliceKeyHead(String key) {
        String newKey;
        if (!TextUtils.isEmpty(key) && key.length() >= 32) {
            newKey = key.substring(0, 16);
        } else {
            newKey = key;
        }
        return newKey;
    }

    /**
     * AES 解密
     *
     * @param key        key
     * @param hexEncrypt hex格式的密文
     * @return 解密后的字符传
     */
    public static String decryptAes(String key, String hexEncrypt) {
        String cipherText = null;
        //只取前半部分
        key = sliceKeyHead(key);
        Logger2.logError("STRING", "key=" + key);
        try {
            byte[] dataBytes = hexToBytes(hexEncrypt);
            byte[] keyBytes = key.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decodeBytes = cipher.doFinal(dataBytes);
            cipherText = new String(decodeBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }


    /**
     * Empty input returns null; an odd trailing character is dropped because the length is halved
     * by integer division, and a non-hex character throws NumberFormatException, which decryptAes
     * catches. Example: "0A1F" gives {0x0A, 0x1F}.
     */
    public static byte[] hexToBytes(final String hexValue) {
        if (hexValue.length() < 1) {
            return null;
        } else {
            final byte[] bt = new byte[hexValue.length() / 2];
            for (int i = 0; i < hexValue.length() / 2; i++) {
                final int tmpInt = Integer.parseInt(hexValue.substring(i * 2, i * 2 + 1), 16) * 16
                        + Integer.parseInt(hexValue.substring(i * 2 + 1, i * 2 + 2), 16);
                final byte tmpByte = (byte) tmpInt;
                bt[i] = tmpByte;
            }
            return bt;
        }
    }
}
