// Stand-in for the hot-patch SDK's environment helper (com.tordavex.sdk, not served): the device's
// first supported ABI.
package com.tordavex.sdk.tinker.util;

import android.content.Context;
import android.os.Build;

public class TinkerEnvironment {

    public static String getAbi(Context context) {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "unknown";
    }
}
