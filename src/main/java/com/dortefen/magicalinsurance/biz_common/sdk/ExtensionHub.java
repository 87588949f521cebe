/*
 * Starts the third-party SDKs the app uses: push, analytics, location and device id. initPriority
 * runs push setup first, analytics only when the manifest's build_type metadata equals "0", then
 * location setup. initDeviceId is not called from here and has to be invoked on its own. Location
 * setup sets the API key before asking for the last known position.
 */
package com.dortefen.magicalinsurance.biz_common.sdk;

import android.content.Context;
import android.util.Log;

import com.dortefen.financia.cheetahcore.location.LocationUtil;
import com.dortefen.financia.cheetahextension.utils.MetaDataUtils;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.PushConfig;
import com.dortefen.wmda.api.EventLogCallBack;
import com.dortefen.wmda.api.WMDA;
import com.dortefen.wmda.api.WMDAConfig;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;

public class ExtensionHub {
    /**
     * Keys passed to the location, analytics and device-id SDKs below; push setup reads its id and
     * key from manifest metadata instead.
     */
    public static final String AMAP_API_KEY = "YOUR_AMAP_API_KEY";
    public static final String WMDA_APP_ID = "YOUR_WMDA_APP_ID";
    public static final String WMDA_APP_KEY = "YOUR_WMDA_APP_KEY";
    public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
    public static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";
    public static String APP_ID_DEVICE_SDK = "YOUR_DEVICE_SDK_APP_ID";

    public static void initPriority(Context context) {
        initWPush(context);
        // A missing build_type gives null; calling equals on the literal avoids a
        // NullPointerException and leaves analytics off.
        if ("0".equals(MetaDataUtils.getMetaDataInApp("build_type"))) {
            initWMDA(context);
        }
        initLocation(context);
    }

    public static void initDelay(Context context) {
    }
    
    public static void initDeviceId(Context context) {
        DeviceIdSDK.init(context, APP_ID_DEVICE_SDK, "");
    }

    public static void initLocation(Context context) {
        LocationUtil.init(AMAP_API_KEY);
        LocationUtil.getLastLocationBeanAndGoLocation(context);
    }

    private static void initWPush(Context context) {
        String id = MetaDataUtils.getMetaDataInApp("wpush_appid");
        String key = MetaDataUtils.getMetaDataInApp("wpush_appkey");
        PushConfig pushConfig = new PushConfig()
                .setAppId(id)
                .setAppKey(key)
                .setEnableDebug(false)
                .setEnvironment(true);
        Push.init(context, pushConfig);
    }

    private static void initWMDA(Context context) {
        WMDAConfig config = new WMDAConfig();
        config.setContext(context);
        config.setAppID(WMDA_APP_ID);
        config.setAppKey(WMDA_APP_KEY);
        config.setEncryptKey("");
        config.setChannelID("");
        config.setDebug(false);//TODO 调试使用true
        // Sends the SDK's own log lines to Logcat at debug level under tag "ext", with the
        // throwable when one is given.
        config.setEventLogCallBack(new EventLogCallBack() {
            @Override
            public void onEventLog(String s) {
                Log.d("ext", s);
            }

            @Override
            public void onEventLog(String s, Throwable throwable) {
                Log.d("ext", s, throwable);
            }
        });
        WMDA.init(config);
    }
}
