/*
 * Reads and writes long and string values in a private SharedPreferences file named after the app
 * package plus "_sdk". Every method ignores a null context or empty key and prints any exception.
 * On such input or failure, reads return the caller's default and putLong returns false.
 */
package cn.com.chinatelecom.gateway.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 系统配置参数存取
 */
public final class PrefsStore {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
    }

    /**
     * For example, package "com.example.app" gives the file "com.example.app_sdk".
     */
    private static String getPrefsName(Context context) {
        return context.getPackageName() + "_sdk";
    }

    public static boolean putLong(Context context, String key, long value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            // commit writes synchronously and its success flag is passed back to the caller.
            return getPrefs(context).edit().putLong(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void putString(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            // The commit result is discarded, so callers cannot detect a failed write.
            getPrefs(context).edit().putString(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        try {
            // A value stored under this key with another type makes getLong throw
            // ClassCastException, which is caught so defValue is returned.
            return getPrefs(context).getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        try {
            return getPrefs(context).getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }
}
