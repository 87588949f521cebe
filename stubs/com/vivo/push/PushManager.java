// Stand-in for the vivo push SDK (not served by any registry): only the members the app calls,
// where the regId of this app is kept.
package com.vivo.push;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    volatile String regId;

    public static PushManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getRegId() {
        return regId;
    }
}
