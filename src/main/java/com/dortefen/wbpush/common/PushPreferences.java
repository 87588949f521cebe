/*
 * Lets the app's processes coordinate through shared preferences in two ways: named locks kept in
 * their own file, and a one-shot wait for a value in the push preferences. A lock is a stored time
 * in seconds; isLocked compares it with an expiry the caller passes, and setLocked stamps or
 * clears it. addAvailableListener answers at once when the value is already present, and otherwise
 * registers a listener that fires and removes itself on the first non-empty value.
 */
package com.dortefen.wbpush.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.util.PushUtils;

/**
 * Cross-process locks kept in shared preferences (the lock holds the time it was taken, so a lock
 * left behind lapses after the expiry the caller gives) and a wait for a preference value that
 * another process is fetching.
 */
public class PushPreferences {
    private static final String LOCK_FILE = "WBPUSH_LOCKS";
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile PushPreferences instance;
    private final Context context;
    /**
     * Preferences hold registered change listeners only weakly, so this set keeps them alive until
     * they fire.
     */
    private final Set<SharedPreferences.OnSharedPreferenceChangeListener> listeners =
            Collections.synchronizedSet(new HashSet<SharedPreferences.OnSharedPreferenceChangeListener>());

    public interface PreferenceCallback {
        void onAvailable(Object newValue);
    }

    private PushPreferences(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushPreferences getInstance(Context context) {
        if (context == null) {
            // Without a context no instance can be built, so whatever already exists, possibly
            // null, is returned.
            return instance;
        }
        if (instance == null) {
            synchronized (PushPreferences.class) {
                if (instance == null) {
                    instance = new PushPreferences(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences locks() {
        // MODE_MULTI_PROCESS makes the preferences reread the file after another process has
        // changed it, so locks taken elsewhere are seen.
        return context.getSharedPreferences(LOCK_FILE, Context.MODE_MULTI_PROCESS);
    }

    public boolean isLocked(String name, long expirySeconds) {
        long since = locks().getLong(name, 0L);
        // Zero means unlocked. Taken at 1000 with expiry 60: at 1030 the gap is 30, below 60, so
        // it is locked; at 1070 the gap is 70, so it is free. abs also covers a clock that was set
        // back.
        return since > 0 && Math.abs(ParameterManager.currentTimeSeconds() - since) < expirySeconds;
    }

    public void setLocked(String name, boolean locked) {
        // commit writes synchronously, so the lock is on disk before this returns.
        locks().edit().putLong(name, locked ? ParameterManager.currentTimeSeconds() : 0L).commit();
    }

    /**
     * Calls back once, when prefKey in the push preferences gets a non-empty value.
     */
    public void addAvailableListener(String lockName, final String prefKey, final PreferenceCallback callback) {
        final SharedPreferences prefs = PushUtils.getPrefs(context);
        if (prefs == null) {
            return;
        }
        String current = prefs.getString(prefKey, "");
        if (!TextUtils.isEmpty(current)) {
            // In this case the callback runs on the caller's thread, before addAvailableListener
            // returns.
            callback.onAvailable(current);
            return;
        }
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                if (!prefKey.equals(key)) {
                    return;
                }
                String value = sp.getString(prefKey, "");
                if (!TextUtils.isEmpty(value)) {
                    // Unregistering before calling back keeps this listener from firing a second
                    // time.
                    sp.unregisterOnSharedPreferenceChangeListener(this);
                    listeners.remove(this);
                    callback.onAvailable(value);
                }
            }
        };
        listeners.add(listener);
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
}
