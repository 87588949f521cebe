// Stand-in for the hot-patch SDK's application holder (com.tordavex.sdk, not served): the
// ApplicationLike of the running application (the app context held by ContextHolder), or null
// before any is known.
package com.tordavex.sdk.loader;

import android.app.Application;
import android.content.Context;

import com.tencent.tinker.entry.ApplicationLike;
import com.tordavex.sdk.util.ContextHolder;

public class TordaVexApplicationLike {

    private static ApplicationLike sApplicationLike;

    public static synchronized ApplicationLike getTordaVexApplicationLike() {
        Context context = ContextHolder.getContext();
        if (sApplicationLike == null && context instanceof Application) {
            sApplicationLike = new ApplicationLike((Application) context);
        }
        return sApplicationLike;
    }
}
