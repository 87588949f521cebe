// Stand-in for the Xiaomi MiPush SDK (not served by any registry): only the members the app calls,
// where the SDK's log lines go.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    static volatile LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    static void log(String line) {
        LoggerInterface l = logger;
        if (l != null) {
            l.log(line);
        }
    }
}
