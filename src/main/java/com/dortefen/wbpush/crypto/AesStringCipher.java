/*
 * Encrypts a string with AES/CBC/PKCS5Padding, and decrypts hex or Base64 text, using the first 16
 * characters of the passkey as both key and IV. An empty passkey turns encryption off in both
 * directions, and the text passes through as plain bytes. Errors are logged rather than thrown:
 * encryption then returns null, and decryption returns whatever had been decoded.
 */
package com.dortefen.wbpush.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.dortefen.wbpush.util.PushUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher {
    public static byte[] encryptWithKey(String passkey, String content) {
        if (TextUtils.isEmpty(passkey)) {
            return content.getBytes();
        }
        byte[] byte_content = null;
        try {
            // CBC needs a 16-byte IV, so if the truncated passkey's bytes are not exactly 16 long,
            // init throws and this method returns null. For example, "abcdefghijklmnopq" truncates
            // to "abcdefghijklmnop", which works.
            String truncatedKey = (passkey.length()) > 16 ? passkey.substring(0, 16) : passkey;
            byte[] iv = truncatedKey.getBytes();
            byte[] secretKey = truncatedKey.getBytes();
            byte_content = encrypt(iv, secretKey, content.getBytes());
        } catch (Exception e) {
            PushUtils.logError("enc", e.toString());
        }
        return byte_content;
    }

    public static byte[] decryptWithMode(String passkey, String contenthex, int mode) {

        if (TextUtils.isEmpty(passkey)) {
            return contenthex.getBytes();
        }
        // on failure the decoded, still encrypted data is returned
        byte[] realData = null;
        try {
            // Mode 0 means hex input, and any other value is read as Base64. If decoding itself
            // throws, realData is still null, so null is returned.
            if (mode == 0) {
                realData = hexToBytes(contenthex);
            } else {
                realData = Base64.decode(contenthex.getBytes(), Base64.DEFAULT);
            }
            String truncatedKey = (passkey.length()) > 16 ? passkey.substring(0, 16) : passkey;
            byte[] iv = truncatedKey.getBytes();
            byte[] secretKey = truncatedKey.getBytes();
            return decrypt(iv, secretKey, realData);
        } catch (Exception e) {
            PushUtils.logError("dec", e.toString());
            return realData;
        }
    }

    private static byte[] encrypt(byte[] iv, byte[] keyBytes, byte[] content) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
        byte[] byteContent = cipher.doFinal(content);
        return byteContent;
    }

    private static byte[] decrypt(byte[] iv, byte[] keyBytes, byte[] content) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
        byte[] bytedecrypt = cipher.doFinal(content);
        return bytedecrypt;
    }

    /**
     * Each pair of characters is parsed in base 16, and an odd trailing character is ignored.
     */
    private static byte[] hexToBytes(String hexString) {

        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

}
