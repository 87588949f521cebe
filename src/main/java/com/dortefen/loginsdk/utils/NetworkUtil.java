/*
 * Reads the active connection from ConnectivityManager and the SIM operator code from
 * TelephonyManager, and maps both onto the two enums. A missing service or missing connection info
 * yields NONE or Unknown rather than null.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connection state, connection type and SIM operator (for the carrier one-tap login).
 */
public class NetworkUtil {

    public enum NetworkConnectType {
        WIFI, MOBILE, NONE
    }

    public enum SimOperator {
        ChinaMobile, ChinaUnicom, ChinaTelecom, Unknown
    }

    /**
     * Null when the connectivity service is unavailable or there is no active network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Only this method tolerates a null context; the other methods call getSystemService on it
        // directly.
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static NetworkConnectType getNetworkConnectType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetworkConnectType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkConnectType.WIFI;
        }
        // A connected network of any other type is also reported as NONE.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkConnectType.MOBILE : NetworkConnectType.NONE;
    }

    /**
     * From the SIM's MCC+MNC code.
     */
    public static SimOperator getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return SimOperator.Unknown;
        }
        // The operator string is matched exactly against three fixed lists. Any other value falls
        // through to Unknown.
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
            return SimOperator.ChinaMobile;
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return SimOperator.ChinaUnicom;
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return SimOperator.ChinaTelecom;
        }
        return SimOperator.Unknown;
    }
}
