package cn.com.chinatelecom.gateway.lib.common;

import cn.com.chinatelecom.gateway.lib.crypto.CryptoUtils2;

import java.security.MessageDigest;

/**
 * Hashing for signs and session ids, AES for report payloads.
 */
public class CryptoUtils {

    /** Lower-case hex MD5 of the UTF-8 text; "" when it cannot be computed. */
    public static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encrypt(String data, String key) {
        return CryptoUtils2.encrypt(data, key);
    }
}
