package com.dortefen.financia.cheetahcore.picturelib;

import android.content.Context;
import android.support.annotation.DrawableRes;

/**
 * Sets up Clide: the context to load with when a caller gives none and the picture shown when a
 * load fails.
 */
public final class ClideFactory {

    private static Context sContext;
    @DrawableRes
    private static int sErrorRes;

    private ClideFactory() {
    }

    public static void init(Context context, @DrawableRes int errorRes) {
        sContext = context.getApplicationContext();
        sErrorRes = errorRes;
    }

    static Context getContext() {
        return sContext;
    }

    /**
     * The error picture, 0 when init was not called.
     */
    static int getErrorRes() {
        return sErrorRes;
    }
}
