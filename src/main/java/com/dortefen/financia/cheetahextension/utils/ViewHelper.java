package com.dortefen.financia.cheetahextension.utils;

import android.view.View;

/**
 * Small view helpers: find a view, set one click listener on several views, and tell a second
 * press that follows the first too closely.
 */
public final class ViewHelper {

    /**
     * Two presses closer than this count as a fast double press.
     */
    private static final long FAST_INTERVAL = 2000;
    private static long sLastPress;

    private ViewHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T f(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Sets listener on every non-null view given.
     */
    public static void click(View.OnClickListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * True when this call comes within {@link #FAST_INTERVAL} ms of the previous one (the second
     * press of "press back twice to exit"); the first press returns false.
     */
    public static boolean toFastIntercept() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastPress < FAST_INTERVAL;
        sLastPress = fast ? 0 : now;
        return fast;
    }
}
