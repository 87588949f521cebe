/*
 * Identifies the mobile operator from the SIM's operator code string, returning the type numbers
 * listed below. It also supplies the fixed channel name.
 */
package com.dortefen.xxzl.ianus.fastlogin.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 运营商识别：1 移动，2 电信，3 联通，4 其他运营商，5 无 SIM 卡或读取失败。
 */
public class NetworkUtil2 {

    public static int getOperatorType(Context context) {
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // tm is null when context is null or the service is unavailable. A SecurityException from
        // getSimOperator is logged and treated like having no SIM.
        String operator = null;
        try {
            operator = tm == null ? null : tm.getSimOperator();
        } catch (SecurityException e) {
            Logger2.logException(e);
        }
        // A null or empty code, including when there is no SIM, maps to 5.
        if (TextUtils.isEmpty(operator)) {
            return 5;
        }
        // Matching is exact on the whole string, e.g. "46001" returns 3, while any code not listed
        // here returns 4.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46003":
            case "46005":
            case "46011":
                return 2;
            case "46001":
            case "46006":
            case "46009":
                return 3;
            default:
                return 4;
        }
    }

    // 渠道标识，android 客户端固定值
    public static String getChannel() {
        return "android";
    }
}
