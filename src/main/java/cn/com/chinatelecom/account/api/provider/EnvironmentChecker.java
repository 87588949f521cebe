package cn.com.chinatelecom.account.api.provider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The alternate environment is a device whose active network is Wi-Fi, so gateway requests must be
 * routed over mobile data explicitly.
 */
public class EnvironmentChecker {
    public static boolean isAlternate(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
