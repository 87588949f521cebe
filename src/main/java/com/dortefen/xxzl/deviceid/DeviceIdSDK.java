/*
 * Every public read goes through ensureIds, which fills whichever of the two values is missing or
 * empty and commits them in one edit, so the ids exist even if init was never called. deviceId is
 * a random UUID with its dashes removed; smartId is the MD5 hex of ANDROID_ID, brand, model and
 * build fingerprint joined by "|". init only stores appId and channel before running the same
 * check.
 */
package com.dortefen.xxzl.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.utils.LogUtil;
import com.dortefen.xxzl.deviceid.utils.StringUtil;

import java.util.UUID;

/**
 * 设备标识 SDK。首次使用时生成 deviceId（随机）与 smartId（由硬件信息派生），存入私有目录的
 * "deviceids" 偏好（与 ianus 的 DeviceIdStore 读取的位置一致），之后一直返回同一值。
 */
public class DeviceIdSDK {
    private static final String TAG = "DeviceIdSDK";
    private static final String PREFS = "deviceids";
    private static final String KEY_DEVICE_ID = "deviceids";
    private static final String KEY_SMART_ID = "smart";

    private static String appId;
    private static String channel;

    public static synchronized void init(Context context, String sdkAppId, String sdkChannel) {
        appId = sdkAppId;
        channel = sdkChannel;
        ensureIds(context);
        LogUtil.d(TAG, "init: appId " + appId);
    }

    public static String getDeviceId(Context context) {
        return ensureIds(context).getString(KEY_DEVICE_ID, "");
    }

    public static String getSmartId(Context context) {
        return ensureIds(context).getString(KEY_SMART_ID, "");
    }

    /** 客户端标识，即本机的 deviceId。 */
    public static String getCid(Context context) {
        return getDeviceId(context);
    }

    /**
     * Synchronized so that two threads reading for the first time cannot each generate and commit
     * a different UUID.
     */
    private static synchronized SharedPreferences ensureIds(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        if (TextUtils.isEmpty(prefs.getString(KEY_DEVICE_ID, ""))) {
            // The 36-character UUID loses its four dashes, leaving 32 hex characters.
            editor = prefs.edit().putString(KEY_DEVICE_ID, UUID.randomUUID().toString().replace("-", ""));
        }
        if (TextUtils.isEmpty(prefs.getString(KEY_SMART_ID, ""))) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String source = androidId + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
            editor = (editor == null ? prefs.edit() : editor).putString(KEY_SMART_ID, StringUtil.md5(source));
        }
        if (editor != null) {
            // commit writes to disk on the calling thread before ensureIds returns the prefs.
            editor.commit();
        }
        return prefs;
    }
}
