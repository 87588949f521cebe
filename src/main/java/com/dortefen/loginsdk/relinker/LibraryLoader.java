package com.dortefen.loginsdk.relinker;

import android.content.Context;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * Loads a native library of the SDK. A failed load is logged, not thrown: the native calls then
 * fail where they are made.
 */
public class LibraryLoader {

    public static boolean load(Context context, String library, String version) {
        try {
            System.loadLibrary(library);
            return true;
        } catch (Throwable e) {
            LOGGER.w("load native library " + library + " " + version + " failed", e);
            return false;
        }
    }
}
