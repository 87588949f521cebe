// Stand-in for the MegLive SDK's exception helper (no registry serves the SDK).
package com.megvii.meglive_sdk.util;

import android.util.Log;

public class ExceptionUtil {
    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
