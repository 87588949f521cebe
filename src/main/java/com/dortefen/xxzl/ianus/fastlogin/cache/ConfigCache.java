/*
 * Keeps the operator configuration in a private SharedPreferences file: the encrypted config text,
 * the key used to decrypt it and an update time, each with its own getter and setter. A single
 * instance is created lazily from the first context passed, and it uses the application context.
 */
package com.dortefen.xxzl.ianus.fastlogin.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 运营商配置的本地缓存：加密后的配置、解密用的 key 及更新时间。
 */
public class ConfigCache {
    private static final String PREFS = "ianus_fastlogin_config";
    private static final String KEY_DATA = "config_data";
    private static final String KEY_KEY = "config_key";
    private static final String KEY_TIME = "update_time";
    private static ConfigCache instance;
    private final SharedPreferences prefs;

    private ConfigCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance
     * whatever they pass, and a null first context would throw.
     */
    public static synchronized ConfigCache getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigCache(context);
        }
        return instance;
    }

    public String getConfigData() {
        // Missing values come back as "" (and 0 for the time), so callers should test for
        // emptiness rather than null.
        return prefs.getString(KEY_DATA, "");
    }

    public void saveConfigData(String data) {
        // apply writes to disk asynchronously, but the next get sees the new value at once.
        prefs.edit().putString(KEY_DATA, data).apply();
    }

    public String getConfigKey() {
        return prefs.getString(KEY_KEY, "");
    }

    public void saveConfigKey(String key) {
        prefs.edit().putString(KEY_KEY, key).apply();
    }

    public long getUpdateTime() {
        return prefs.getLong(KEY_TIME, 0L);
    }

    public void saveUpdateTime(long time) {
        prefs.edit().putLong(KEY_TIME, time).apply();
    }
}
