// Stand-in for the biometrics utilities of the Zoloz SDK (com.alipay.mobile.security.bio.utils),
// which no registry serves: its log.
package com.alipay.mobile.security.bio.utils;

import android.util.Log;

public class BioLog {
    public static void w(Throwable t) {
        Log.w("BioLog", t);
    }
}
