/*
 * Reacts to each received broadcast by clearing the gateway manager's cache. When NetworkUtil
 * reports a usable connection, it also asks LoginClient to prefetch phone info, then logs the
 * change.
 */
package com.dortefen.loginsdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.utils.NetworkUtil;

public class NetworkChangedReceiver extends BroadcastReceiver {
    private final String TAG = NetworkChangedReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleared on every broadcast, even when the network is now down.
        GatewayManager.getInstance().clearCache();
        boolean isNetAvailable = NetworkUtil.isNetworkAvailable(context);
        if (isNetAvailable) {
            LoginClient.prefetchPhoneInfo(null);
        }
        LOGGER.d(TAG, "NetWorkChanged:");

    }
}
