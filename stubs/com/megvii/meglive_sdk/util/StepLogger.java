// Stand-in for the MegLive SDK's step log (no registry serves the SDK): the steps of the current
// detection, for diagnosing a failed one from the log.
package com.megvii.meglive_sdk.util;

import android.content.Context;
import android.util.Log;

public class StepLogger {
    private static String packageName = "";

    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    public static void log(String step) {
        Log.d("MegLiveStep", packageName + " " + step);
    }
}
