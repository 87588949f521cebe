package com.dortefen.loginsdk.utils;

/**
 * String checks for the web pages.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return StringUtils2.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return StringUtils2.isBlank(s);
    }
}
