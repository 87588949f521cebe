package com.dortefen.financia.cheetahcore.kv;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.financia.cheetahcore.contextlib.CApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Named key-value stores kept in the app's private storage, so their values survive a restart.
 * Each name is its own store. Writes go to disk before put returns. A missing key gives the
 * default (empty string, false or 0 unless the caller names one).
 */
public class KV {

    private static Context sContext;
    private static final Map<String, KV> INSTANCES = new HashMap<>();

    private final SharedPreferences sp;

    private KV(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * Binds the stores to the app. Stores opened before are dropped and reopened on next use.
     */
    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        INSTANCES.clear();
    }

    public static synchronized KV getInstance(String name) {
        KV kv = INSTANCES.get(name);
        if (kv == null) {
            if (sContext == null) {
                sContext = CApp.getApp();
            }
            kv = new KV(sContext.getSharedPreferences(name, Context.MODE_PRIVATE));
            INSTANCES.put(name, kv);
        }
        return kv;
    }

    public KV put(String key, String value) {
        sp.edit().putString(key, value).commit();
        return this;
    }

    public KV put(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
        return this;
    }

    public KV put(String key, int value) {
        sp.edit().putInt(key, value).commit();
        return this;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        Object value = sp.getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = sp.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        Object value = sp.getAll().get(key);
        return value instanceof Integer ? (Integer) value : defValue;
    }
}
