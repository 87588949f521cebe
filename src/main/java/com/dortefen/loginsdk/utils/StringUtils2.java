package com.dortefen.loginsdk.utils;

/**
 * String checks used across the SDK.
 */
public class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean hasSpace(String s) {
        return s != null && s.matches(".*\\s.*");
    }

    public static boolean containsSpace(String s) {
        return hasSpace(s);
    }

    /**
     * Length counting a Chinese (non-ASCII) character as two.
     */
    public static int getByteLength(String s) {
        if (s == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return len;
    }

    public static int byteLength(String s) {
        return getByteLength(s);
    }
}
