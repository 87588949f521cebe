/*
 * Network helpers for the captcha code. openConnection returns the URL's not-yet-connected
 * URLConnection. isNetworkAvailable checks the active network through the context that
 * CaptchaManager holds.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class NetworkHelper {

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    /**
     * Uses the context CaptchaManager holds; without one the network is assumed available and the
     * request itself reports failures.
     */
    public static boolean isNetworkAvailable() {
        Context context = CaptchaManager.getInstance(null).getContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the result is false. A network that exists but is still
        // connecting also gives false, because isConnected must be true.
        return info != null && info.isConnected();
    }
}
