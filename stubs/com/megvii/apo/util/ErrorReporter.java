// Stand-in for the Megvii SDK's error reporter (com.megvii.apo.util), which no registry serves:
// errors caught inside the SDK go to the log; nothing leaves the device.
package com.megvii.apo.util;

import android.util.Log;

public class ErrorReporter {
    public static void report(Throwable throwable) {
        Log.w("MegviiApo", "caught in SDK", throwable);
    }
}
