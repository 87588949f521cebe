package com.dortefen.xxzl.ianus.captcha;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimOperatorHelper {
    /**
     * Maps the SIM operator code to a carrier group (1, 2 or 3); returns 5 when no operator is available.
     */
    public static int getNetworkType(Context context){
        int result = 1;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager != null ? telephonyManager.getSimOperator() : null;

        // A null or empty operator gives 5; every other code, listed or not, yields 1, 2 or 3.
        if (operator == null || operator.isEmpty()) {
            return 5;
        }

        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
            case "46008":
            case "46009":
            case "46010":
                result = 1;
                break;
            case "46001":
            case "46006":
                result = 3;
                break;
            case "46003":
            case "46005":
            case "46011":
            case "46020":
                result = 2;
                break;
            // Codes not listed share group 1 with the first case list.
            default:
                result = 1;
        }
        return result;
    }
}
