package cn.com.chinatelecom.gateway.lib.common;

import android.util.Base64;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5) encryption with the SDK's public key, output in Base64. Texts longer than one
 * RSA block are encrypted block by block and the blocks joined.
 */
public class Base64Utils {
    public static String encode(String data, RSAPublicKey key) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] in = data.getBytes("UTF-8");
        int block = key.getModulus().bitLength() / 8 - 11;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += block) {
            out.write(c.doFinal(in, off, Math.min(block, in.length - off)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
