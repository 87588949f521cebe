// Stand-in for the Youtu live-check engine (com.tencent.youtulivecheck), which no registry
// serves. The real engine verifies the licence with its own key material; this stand-in has none,
// so it can verify no licence and refuses every one.
package com.tencent.youtulivecheck;

import android.content.Context;

public class YoutuLiveCheck {
    /** 0 accepted, -1 refused: always refused here. */
    public static int initLicenceStr(Context context, String licence) {
        return -1;
    }
}
