/*
 * Startup step that initialises LoginPrefs with the application context and then writes the two
 * constructor strings through setLon and setLat. prefValue goes to setLon and prefName to setLat.
 * Any exception is logged and reported as failure.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

public class SharedPrefsInitTask implements InitStep {
    private String prefName;
    private String prefValue;

    public SharedPrefsInitTask(@NonNull Context ctx, String prefName, String prefValue) {
        this.prefName = prefName;
        this.prefValue = prefValue;
    }

    @Override
    public boolean process(Context ctx) {
        try {
            LoginPrefs.init(ctx.getApplicationContext());
            LoginPrefs.setLon(prefValue);
            LoginPrefs.setLat(prefName);
        } catch (Exception e) {
            LOGGER.log("init sp failed", e);
            return false;
        }
        return true;
    }
}
