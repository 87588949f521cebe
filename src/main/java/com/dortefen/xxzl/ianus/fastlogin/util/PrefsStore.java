/*
 * Thin typed wrapper over the private SharedPreferences file named SafetyPhone; getInstance builds
 * a new wrapper on each call, and put and get choose the typed accessor from the runtime type of
 * the value or default.
 */
package com.dortefen.xxzl.ianus.fastlogin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsStore(Context ctx) {
        this.prefs = ctx.getSharedPreferences("SafetyPhone", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(Context ctx) {
        return new PrefsStore(ctx);
    }

    /**
     * Unknown types are stored as their toString text, and null goes through putString(key, null),
     * which removes the key; apply writes asynchronously.
     */
    public void put(String key, Object value) {
        this.editor = this.prefs.edit();
        if (value instanceof String) {
            this.editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            this.editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            this.editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            this.editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            this.editor.putFloat(key, (Float) value);
        } else {
            this.editor.putString(key, value == null ? null : value.toString());
        }
        this.editor.apply();
    }

    /**
     * The default's type decides which getter runs, so it must match what was stored; for example,
     * a Long saved by put and read with an Integer default throws ClassCastException. A null or
     * other default reads a string with a null default.
     */
    public Object get(String key, Object defingObj) {
        if (defingObj instanceof String) {
            return this.prefs.getString(key, (String) defingObj);
        } else if (defingObj instanceof Integer) {
            return this.prefs.getInt(key, (Integer) defingObj);
        } else if (defingObj instanceof Boolean) {
            return this.prefs.getBoolean(key, (Boolean) defingObj);
        } else if (defingObj instanceof Float) {
            return this.prefs.getFloat(key, (Float) defingObj);
        } else if (defingObj instanceof Long) {
            return this.prefs.getLong(key, (Long) defingObj);
        }
        return this.prefs.getString(key, null);
    }
}
