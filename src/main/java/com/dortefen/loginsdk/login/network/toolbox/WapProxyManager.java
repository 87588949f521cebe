package com.dortefen.loginsdk.login.network.toolbox;

/**
 * Tells whether the device's connection goes through an HTTP proxy (as carrier WAP access points
 * do).
 */
public class WapProxyManager {
    private static final WapProxyManager INSTANCE = new WapProxyManager();

    public static WapProxyManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        String host = System.getProperty("http.proxyHost");
        return host != null && host.length() > 0;
    }
}
