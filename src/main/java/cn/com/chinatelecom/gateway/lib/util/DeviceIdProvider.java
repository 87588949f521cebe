/*
 * Reads identifiers from TelephonyManager, the display and a system property, and keeps one
 * generated device id in PrefsStore under KEY_DEVICE_ID. Each telephony getter turns a null answer
 * or any exception, such as a refused permission, into an empty string instead of failing.
 */
package cn.com.chinatelecom.gateway.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device and SIM identifiers. Values the system refuses (no permission, no SIM) come back as "".
 * The device id is made once and kept in the SDK's preferences.
 */
public class DeviceIdProvider {
    private static final String KEY_DEVICE_ID = "ctgDeviceId";

    /**
     * The first call stores a 32-character hex UUID with its dashes removed; later calls return
     * the stored value, so the id stays fixed for as long as the preferences keep it.
     */
    public static String getDeviceId(Context context) {
        String id = PrefsStore.getString(context, KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            PrefsStore.putString(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        // The try covers both a null TelephonyManager and a SecurityException from the permission
        // check.
        try {
            String s = telephony(context).getSubscriberId();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            String s = telephony(context).getDeviceId();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    /** MCC+MNC of the SIM's operator (for example 46011), "" without SIM. */
    public static String getOperatorType(Context context) {
        try {
            // Empty without a SIM or before the SIM is ready, which callers must accept as a
            // normal value.
            String s = telephony(context).getSimOperator();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        // The context is not used; the value is the VM's http.agent property, or "" when it is
        // unset.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static Point getScreenSize(Context context) {
        // Pixel sizes from the resources' DisplayMetrics follow the current orientation, so width
        // and height swap on rotation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
