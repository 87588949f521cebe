/*
 * Stores and reads single values in the private preferences file "m_p_f". Each method picks the
 * typed SharedPreferences call from the runtime class name of the value or of the default. Both
 * report any Throwable to ErrorReporter instead of throwing it.
 */
package com.megvii.apo.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsHelper {
    public static void putPreference(Context context, String field, Object object) {
        try {
            // Dispatch is by simple class name, so only boxed Integer, Boolean, String, Float and
            // Long are written; any other type reaches apply() with nothing staged, and a null
            // object throws here and is reported.
            String type = object.getClass().getSimpleName();
            SharedPreferences.Editor editor = context.
                    getSharedPreferences("m_p_f", Context.MODE_PRIVATE).edit();
            if ("Integer".equals(type)) {
                editor.putInt(field, (int) object);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(field, (boolean) object);
            } else if ("String".equals(type)) {
                editor.putString(field, (String) object);
            } else if ("Float".equals(type)) {
                editor.putFloat(field, (float) object);
            } else if ("Long".equals(type)) {
                editor.putLong(field, (long) object);
            }
            editor.apply();
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    public static Object getPreference(Context context, String field, Object defaultValue) {
        try {
            // The default's type picks the getter, so a stored value of another type makes that
            // getter throw ClassCastException, which is reported before the default is returned.
            String type = defaultValue.getClass().getSimpleName();
            SharedPreferences prefs =
                    context.getSharedPreferences("m_p_f", Context.MODE_PRIVATE);
            if ("Integer".equals(type)) {
                return prefs.getInt(field, (int) defaultValue);
            } else if ("Boolean".equals(type)) {
                return prefs.getBoolean(field, Boolean.valueOf(defaultValue.toString()));
            } else if ("String".equals(type)) {
                return prefs.getString(field, (String) defaultValue);
            } else if ("Float".equals(type)) {
                return prefs.getFloat(field, (float) defaultValue);
            } else if ("Long".equals(type)) {
                return prefs.getLong(field, (long) defaultValue);
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
        // Reached for an unsupported default type or after a reported failure; a null default
        // throws above and comes back as null here.
        return defaultValue;
    }
}
