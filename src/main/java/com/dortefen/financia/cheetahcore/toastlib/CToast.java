/*
 * Every show call ends in show, which reposts itself to the main looper when needed, cancels the
 * previous toast and applies the position last given to setGravity.
 */
package com.dortefen.financia.cheetahcore.toastlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.financia.cheetahcore.contextlib.CApp;

/**
 * App-wide toasts. A new toast replaces the one still showing; calls from any thread are shown on
 * the main thread. Empty text shows nothing.
 */
public final class CToast {

    /**
     * Bound to the main looper, so posted runnables run on the thread that creates and shows
     * toasts.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Toast sToast;
    /**
     * -1 means no custom position: toasts keep the system default until setGravity is called.
     */
    private static int sGravity = -1;
    private static int sXOffset;
    private static int sYOffset;

    private CToast() {
    }

    /**
     * Position used by every toast shown afterwards.
     */
    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        // The resource is resolved through CApp's application context, so its current
        // configuration decides the text.
        show(CApp.getApp().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        show(CApp.getApp().getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Off the main thread the same call is posted to run again there; the empty check has
        // already passed, so the retry goes straight on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
            return;
        }
        // The toast still on screen is cancelled so the new one replaces it instead of waiting
        // behind it.
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(CApp.getApp(), text, duration);
        if (sGravity != -1) {
            sToast.setGravity(sGravity, sXOffset, sYOffset);
        }
        sToast.show();
    }
}
