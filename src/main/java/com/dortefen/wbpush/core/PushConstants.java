/*
 * Holds shared static settings that stay writable: a notification-click action string, a version
 * code and empty default URI prefixes.
 */
package com.dortefen.wbpush.core;

/**
 * 全局常量
 */
public class PushConstants {
    public static String clickAction = "com.dortefen.wbpush.RECEIVE_NOTIFICATION_CLICKED";
    public static int versionCode = 20603301;

    public static final class Defaults {
        public static String vivoUriPrefix = "";
        public static String hwUriPrefix = "";
    }
}
