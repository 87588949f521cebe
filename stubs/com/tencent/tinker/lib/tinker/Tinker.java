// Stand-in for the hot-patch framework's Tinker singleton (Tinker, not served). This host loads no
// patch at start, so the load result holds no current version and nothing counts as loaded.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class Tinker {

    private static Tinker sInstance;

    private final Context context;
    private final TinkerLoadResult loadResult = new TinkerLoadResult();

    private Tinker(Context context) {
        this.context = context;
    }

    public static synchronized Tinker with(Context context) {
        if (sInstance == null) {
            sInstance = new Tinker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return loadResult;
    }

    public boolean isTinkerLoaded() {
        return loadResult.currentVersion != null;
    }
}
