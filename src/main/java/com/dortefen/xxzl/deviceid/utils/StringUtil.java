/*
 * Text helpers for the device checks: counting key matches and an MD5 hex digest.
 */
package com.dortefen.xxzl.deviceid.utils;

import java.security.MessageDigest;

public class StringUtil {
    /** text 中出现了 keys 里的几个。 */
    public static int countContains(String text, String[] keys) {
        if (text == null || keys == null) {
            return 0;
        }
        int count = 0;
        for (String key : keys) {
            // Each key counts once however often it occurs, e.g. "abab" with keys {"ab", "b"}
            // gives 2.
            if (key != null && text.contains(key)) {
                count++;
            }
        }
        return count;
    }

    /** 按 separator 分行后，包含 keys 中任一项的行数。 */
    public static int countLinesContaining(String text, String separator, String[] keys) {
        if (text == null || separator == null) {
            return 0;
        }
        int count = 0;
        // Pattern.quote makes a separator such as "|" split literally; String.split drops trailing
        // empty lines.
        for (String line : text.split(java.util.regex.Pattern.quote(separator))) {
            if (countContains(line, keys) > 0) {
                count++;
            }
        }
        return count;
    }

    public static String md5(String text) {
        try {
            // A null text throws inside the try and, like any other failure, returns the empty
            // string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes as two digits, so 16 digest bytes give 32
                // lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
