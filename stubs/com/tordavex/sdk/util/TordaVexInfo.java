// Stand-in for the hot-patch SDK's patch info (com.tordavex.sdk, not served): the current patch's
// md5 and version and its apply/patch success flags. No patch server exists here, so it starts with
// no patch (md5 "", version 0) and the flags are kept in memory.
package com.tordavex.sdk.util;

public class TordaVexInfo {

    private static TordaVexInfo sInstance;

    private String patchMd5 = "";
    private Integer patchVersion = 0;
    private int applySuccess;
    private int patchSuccess;

    public static synchronized TordaVexInfo getInstance() {
        if (sInstance == null) {
            sInstance = new TordaVexInfo();
        }
        return sInstance;
    }

    public synchronized String getPatchMd5() {
        return patchMd5;
    }

    public synchronized Integer getPatchVersion() {
        return patchVersion;
    }

    public synchronized int getApplySuccessFlag() {
        return applySuccess;
    }

    public synchronized int getPatchSuccessFlag() {
        return patchSuccess;
    }

    /** Marks the current patch applied; another md5 is ignored. */
    public synchronized void markApplySuccess(String md5) {
        if (patchMd5.equals(md5)) {
            applySuccess = 1;
        }
    }

    public synchronized void markPatchSuccess() {
        patchSuccess = 1;
    }
}
