package com.webank.facelight.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Device facts and small checks for the face SDK.
 */
public class CommonUtils {
    /** The server's RSA public key (X.509, DER) that the app ships as an asset. */
    static final String PUBLIC_KEY_ASSET = "wbcf_public_key.der";

    public static boolean isBase64(String s) {
        return s != null && s.replaceAll("\\s", "").matches("([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** "wifi", "mobile" or "none". */
    public static String getStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** Available memory in bytes. */
    public static long getMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Encrypts the session key with the server's public key (RSA, PKCS#1) as Base64; throws when
     * the app ships no key.
     */
    public static String encryptAESKey(Context context, byte[] key) throws Exception {
        ByteArrayOutputStream der = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(PUBLIC_KEY_ASSET)) {
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) der.write(buffer, 0, n);
        }
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der.toByteArray()));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(key), Base64.NO_WRAP);
    }
}
