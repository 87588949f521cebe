/*
 * Wraps the private "SafetyPhone" preferences file so that values can be stored and read through
 * one put and one get. The Java type of the value or default picks which typed accessor is used.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 可以直接存储和读取简单对象的本地储存
 */
public class PrefsStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsStore(Context context) {
        // The file opens once per instance; create builds a new instance on every call.
        prefs = context.getSharedPreferences("SafetyPhone", Context.MODE_PRIVATE);
    }

    public static PrefsStore create(Context context) {
        PrefsStore store = new PrefsStore(context);
        return store;

    }

    /**
     * 存储一个对象
     * @param key
     * @param value
     */
    public void put(String key, Object value) {
        // Each put opens its own editor and commits with apply, which writes to disk
        // asynchronously.
        editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else {
            // Any other type is stored as its toString text. A null value reaches this branch and
            // throws a NullPointerException, so value must be non-null.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * 根据指定的对象和类型，自动返回不同的值
     * @param key 约定key
     * @param v 指定默认值
     * @return
     */
    public Object get(String key, Object v) {
        // The default's type must match how the key was stored. For example, after put("n", 5),
        // get("n", 0L) calls getLong on an int and throws ClassCastException.
        if(v instanceof String){
            return prefs.getString(key,(String) v);
        }else if(v instanceof Integer){
            return prefs.getInt(key,((Integer) v).intValue());
        }else if(v instanceof Boolean){
            return prefs.getBoolean(key,((Boolean) v).booleanValue());
        }else if(v instanceof Float){
            return prefs.getFloat(key,((Float) v).floatValue());
        }else if(v instanceof Long){
            return prefs.getLong(key,((Long) v).longValue());
        }else{
            // A null default, or a default of any other type, reads the key as a string with null
            // as the fallback.
            return prefs.getString(key,null);
        }
    }
}
