package com.dortefen.loginsdk.utils;

import java.io.Closeable;

/**
 * Closing streams without caring about failures to close.
 */
public class IoUtils {

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // nothing more to do with a stream that will not close
            }
        }
    }

    public static void closeAll(Closeable... closeables) {
        for (Closeable c : closeables) {
            closeQuietly(c);
        }
    }
}
