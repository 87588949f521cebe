package com.dortefen.loginsdk.utils.crypto;

/**
 * Decrypts a remembered password with a seed (AesCipher); a value that was stored unencrypted
 * makes decrypt throw, and the caller keeps it as it is.
 */
public class PasswordCipher {

    public String decrypt(String seed, String data) throws Exception {
        return AesCipher.decrypt(data, seed);
    }
}
