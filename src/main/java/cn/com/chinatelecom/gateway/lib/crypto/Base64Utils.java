package cn.com.chinatelecom.gateway.lib.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Turns a Base64 X.509 (SubjectPublicKeyInfo) text into an RSA public key.
 */
public class Base64Utils {
    public static PublicKey decode(String base64Key) throws Exception {
        byte[] der = Base64.decode(base64Key, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
