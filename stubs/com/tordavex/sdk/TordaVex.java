// Stand-in for the hot-patch SDK's entry (com.tordavex.sdk, not served): init keeps the settings
// and creates the server client; with() gives the instance; fetchPatchUpdate asks the client.
package com.tordavex.sdk;

import com.tencent.tinker.entry.ApplicationLike;
import com.tordavex.sdk.server.TinkerServerClient;
import com.tordavex.sdk.server.callback.RollbackCallBack;
import com.tordavex.sdk.tinker.callback.ResultCallBack;
import com.tordavex.sdk.util.ContextHolder;

public class TordaVex {

    private static TordaVex sInstance;

    private final ApplicationLike applicationLike;
    private boolean reflectLibrary;
    private boolean rollbackOnScreenOff;
    private boolean restartOnScreenOff;
    private int fetchIntervalHours = 3;
    private ResultCallBack resultCallBack;
    private RollbackCallBack rollbackCallBack;

    private TordaVex(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
    }

    public static synchronized TordaVex init(ApplicationLike applicationLike) {
        if (sInstance == null) {
            sInstance = new TordaVex(applicationLike);
            if (applicationLike != null && ContextHolder.getContext() == null) {
                ContextHolder.setContext(applicationLike.getApplication());
            }
            TinkerServerClient.init();
        }
        return sInstance;
    }

    public static TordaVex with() {
        if (sInstance == null) {
            throw new IllegalStateException("TordaVex.init was not called");
        }
        return sInstance;
    }

    public TordaVex reflectPatchLibrary() {
        reflectLibrary = true;
        return this;
    }

    public TordaVex setPatchRollbackOnScreenOff(boolean rollback) {
        rollbackOnScreenOff = rollback;
        return this;
    }

    public TordaVex setPatchRestartOnSrceenOff(boolean restart) {
        restartOnScreenOff = restart;
        return this;
    }

    public TordaVex setFetchPatchIntervalByHours(int hours) {
        fetchIntervalHours = hours;
        return this;
    }

    public TordaVex setPatchResultCallback(ResultCallBack callBack) {
        resultCallBack = callBack;
        return this;
    }

    public TordaVex setPatchRollBackCallback(RollbackCallBack callBack) {
        rollbackCallBack = callBack;
        return this;
    }

    public TordaVex fetchPatchUpdate(boolean immediately) {
        TinkerServerClient.getInstance().fetchPatchUpdate(immediately, fetchIntervalHours * 3600_000L);
        return this;
    }
}
