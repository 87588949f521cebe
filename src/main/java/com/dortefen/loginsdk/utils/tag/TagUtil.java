package com.dortefen.loginsdk.utils.tag;

/**
 * Log tags from class names, cut to the 23 characters Android allows.
 */
public class TagUtil {

    public static String makeTag(Class<?> cls) {
        String name = cls.getSimpleName();
        return name.length() > 23 ? name.substring(0, 23) : name;
    }
}
