package com.dortefen.financia.cheetahextension.utils;

/**
 * Catches exceptions no thread caught.
 */
public final class CrashUtils {

    public interface OnCrashListener {
        void onCrash(Throwable crashInfo);
    }

    private CrashUtils() {
    }

    /**
     * From now on an uncaught exception goes to listener first; if the process is still alive
     * afterwards, the handler that was set before gets it too.
     */
    public static void init(final OnCrashListener listener) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (listener != null) {
                    listener.onCrash(e);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
