/*
 * Splits work between two threads: post and postDelayed queue onto a Handler for the main looper,
 * and execute hands tasks to a single background thread, so executed tasks run one at a time in
 * submission order.
 */
package com.dortefen.wbpush.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * post/postDelayed run listener callbacks on the main thread; execute runs click handling off it.
 */
public class PushThreadRunner {
    private static Handler handler;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that concurrent first calls build only one Handler.
     */
    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable r) {
        handler().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler().postDelayed(r, delayMillis);
    }

    public static void execute(Runnable r) {
        worker.execute(r);
    }
}
