// Stand-in for the hot-patch SDK's context holder (com.tordavex.sdk, not served): the application
// context TordaVex.init keeps for its helpers.
package com.tordavex.sdk.util;

import android.content.Context;

public class ContextHolder {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
