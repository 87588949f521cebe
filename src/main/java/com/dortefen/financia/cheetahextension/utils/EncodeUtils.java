package com.dortefen.financia.cheetahextension.utils;

import android.util.Base64;

/**
 * Encodings.
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * Standard Base64 on one line, "" for null or empty input.
     */
    public static String base64Encode2String(byte[] input) {
        if (input == null || input.length == 0) {
            return "";
        }
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
