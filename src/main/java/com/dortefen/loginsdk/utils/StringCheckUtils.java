package com.dortefen.loginsdk.utils;

/**
 * Checks of the strings web pages send to the SDK; "null" from a page counts as empty.
 */
public class StringCheckUtils {

    public static boolean isEmpty(String s) {
        return StringUtils2.isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }
}
