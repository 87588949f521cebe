package cn.com.chinatelecom.gateway.lib.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * AES (CBC, PKCS5 padding) for the gateway's encrypted fields. A key is a 16-character text;
 * the IV is its own bytes. Cipher text travels as Base64 (no wrap).
 */
public class CryptoUtils2 {

    /**
     * A fresh response key for one request: the first 16 hex characters of MD5 over the seed and
     * 16 random bytes, so two calls with the same seed give different keys.
     */
    public static String generateResponseKey(String seed) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update((seed == null ? "" : seed).getBytes("UTF-8"));
            md.update(salt);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, 16);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encrypt(String data, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Plain text of a Base64 cipher text, or "" when either is empty or it does not decrypt. */
    public static String decrypt(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptData(String data, String key) {
        return decrypt(data, key);
    }

    /** The decrypted "data" field of a response as JSON, or null when absent or unreadable. */
    public static JSONObject decryptJson(JSONObject response, String key) {
        if (response == null) {
            return null;
        }
        String plain = decrypt(response.optString("data"), key);
        if (TextUtils.isEmpty(plain)) {
            return null;
        }
        try {
            return new JSONObject(plain);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = key.getBytes("UTF-8");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return c;
    }
}
