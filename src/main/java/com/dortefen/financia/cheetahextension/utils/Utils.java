package com.dortefen.financia.cheetahextension.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import com.dortefen.financia.cheetahcore.contextlib.CApp;

/**
 * Holds the Application for the utils of this package.
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Application sApplication;

    private Utils() {
    }

    public static void init(Application app) {
        if (app != null) {
            sApplication = app;
            CApp.init(app);
        }
    }

    /**
     * The Application given to init, or, without init, the one CApp finds.
     */
    public static Application getApp() {
        if (sApplication != null) {
            return sApplication;
        }
        return CApp.getApp();
    }
}
