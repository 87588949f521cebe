/*
 * Static shortcut that reports the connected state held by the WapProxyManager singleton.
 */
package com.dortefen.loginsdk.login.network.factory;

import com.dortefen.loginsdk.login.network.toolbox.WapProxyManager;

public class WapProxyStatus {

    public static boolean isConnected() {
        return WapProxyManager.getInstance().isConnected();
    }
}
