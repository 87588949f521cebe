// Stand-in for the China Unicom carrier login SDK (com.sdk.mobile), which no registry serves. It
// answers like OauthManager: "not available" without a gateway number.
package com.sdk.mobile.manager;

import com.sdk.base.api.CallBack;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;

public class MobileManager {
    private final int mode;
    private final int timeOut;

    private MobileManager(int mode, int timeOut) {
        this.mode = mode;
        this.timeOut = timeOut;
    }

    public <T> void getAuthoriseCode(int type, CallBack<T> callBack) {
        OauthManager.getInstance(null).getAuthoriseCode(timeOut, callBack);
    }

    public static class MobileBuilder {
        private int mode;
        private int timeOut;

        public MobileBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public MobileBuilder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public MobileManager build() {
            return new MobileManager(mode, timeOut);
        }
    }
}
