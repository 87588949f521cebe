/*
 * Supplies an RSA public key built from an embedded Base64 constant, and holds a public static
 * enabled flag that starts false.
 */
package cn.com.chinatelecom.gateway.lib.util;

import cn.com.chinatelecom.gateway.lib.crypto.Base64Utils;

import java.security.interfaces.RSAPublicKey;

public class RsaKeyHolder {
    public static boolean enabled = false;

    /**
     * Casts the Base64Utils.decode result to RSAPublicKey. If decoding or the cast fails, the
     * exception is printed and null is returned, so callers must check for null.
     */
    public static RSAPublicKey getPublicKey() {
        RSAPublicKey pubKey = null;
        try {
            pubKey = (RSAPublicKey) Base64Utils.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDY7mpaUysvgQkbp0iIn2ezoUyhi1zPFn0HCXloLFWT7uoNkqtrphpQ/63LEcPz1VYzmDuDIf3iGxQKzeoHTiVMSmW6FlhDeqVOG094hFJvZeK4OzA6HVwzwnEW5vIZ7d+u61RV1bsFxmB68+8JXs3ycGcE4anY+YzZJcyOcEGKVQIDAQAB");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pubKey;
    }
}
