/*
 * Startup step that initialises GatewayManager with the app key. It then prefetches phone info
 * through LoginClient, but only when the network is available. The step always returns true.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

public class DeviceInfoInitTask implements InitStep {

    private final String appKey;

    public DeviceInfoInitTask(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public boolean process(Context ctx) {
        GatewayManager.getInstance().init(ctx, appKey);

        if (DeviceUtils.isNetworkAvailable(ctx)) {
            LoginClient.prefetchPhoneInfo(null);
        }
        return true;
    }
}
