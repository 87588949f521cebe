/*
 * Decodes with DEFAULT flags, which accept line breaks, and encodes with NO_WRAP, so the output is
 * one unbroken line.
 */
package com.dortefen.loginsdk.utils.crypto;

import android.util.Base64;

/**
 * Base64 (standard alphabet) over android.util.Base64.
 */
public class Base64Util {

    public static byte[] decode(char[] data) {
        return Base64.decode(new String(data), Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
