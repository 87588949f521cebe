package com.dortefen.uc;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * The host's part of the SDK's native RSA engine (libcom_dortefen_uc_rsa is not in the project):
 * encrypts with the public key of the passport stand-in the test runs, RSA/PKCS#1 in 200-byte
 * blocks, as hex text. Use with {@code instrumentedPackages = "com.dortefen.uc"}.
 */
@Implements(RsaCryptService.class)
public class ShadowRsaCryptService {
    public static PublicKey key;

    @Implementation
    public static void init(Context context) {
    }

    @Implementation
    public static byte[] encrypt(byte[] data, int len) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < len; off += 200) {
            out.write(cipher.doFinal(data, off, Math.min(200, len - off)));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().getBytes("US-ASCII");
    }
}
