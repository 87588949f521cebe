/*
 * Enum singleton that sets up logging, preferences and the server host, then hands the app
 * credentials to FPushSDKProxy and turns the proxy's callbacks into local broadcasts. init must
 * run before anything else, because the broadcast methods use the application it stores and the
 * credentials come from the manifest meta-data it reads. subscribe and unsubscribe wrap a token in
 * a topic string before passing it on. The connection-control methods forward straight to the
 * proxy.
 */
package com.dortefen.jr.push.client;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.adups.trace.Trace;
import com.dortefen.jr.push.FMessage;
import com.dortefen.jr.push.utils.FPushSPUtils;
import com.dortefen.jr.push.utils.MetaDataUtils;

import java.io.File;

public enum FPush {
    INSTANCE;

    /**
     * DEBUG starts true and RELEASE starts false until init overwrites both through its helpers.
     */
    public static boolean DEBUG = true;
    public static boolean RELEASE;

    public static FPush getInstance() {
        return INSTANCE;
    }

    private Application mContext;
    private PushLogListener mLogListener;

    public void init(Application app, boolean isDebug, boolean isRelease, String deviceId) {
        this.mContext = app;

        // The trace log file is kept in the app's private files directory.
        Trace.setLog_path(new File(app.getFilesDir(), "fpush.log").toString());

        FPushSPUtils.getInstance().init(mContext);

        String appId = MetaDataUtils.getMetaDataInApp(mContext, "FPUSH_APP_ID");
        String appKey = MetaDataUtils.getMetaDataInApp(mContext, "FPUSH_APP_KEY");

        // Debug and release are stored before the SDK init, because that init can bind the service
        // at once and reads the host from preferences when it does.
        setDebugMode(isDebug);
        setRelease(isRelease);

        // The SDK gets the app id followed directly by the app key as its key, so id "a" and key
        // "b" give "ab".
        FPushSDKProxy.getSDK().init(mContext, appId, appId + appKey, deviceId);
    }

    public void onPassThroughMessage(FMessage message) {
        // Pass-through and notification messages go out under the same action and extra key, so
        // the two intents differ only in the message they carry.
        Intent intent = new Intent("com.dortefen.jr.push.MESSAGE").putExtra("MESSAGE", message);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void onNotifyMessage(FMessage message) {
        Intent intent = new Intent("com.dortefen.jr.push.MESSAGE").putExtra("MESSAGE", message);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void onError(int errorCode, String errorMsg) {
        Intent intent = new Intent("com.dortefen.jr.push.ERROR").putExtra("ERROR_CODE", errorCode)
                .putExtra("ERROR_MSG", errorMsg);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void connect() {
        FPushSDKProxy.getSDK().connect();
    }

    public void disconnect() {
        FPushSDKProxy.getSDK().disconnect();
    }

    public void subscribe(String wubaToken) {
        // A token abc becomes {t:"abc",p:0}. The proxy stores this whole topic string as its token
        // and sends it under WUBA_TOKEN.
        String topic = "{t:\"" + wubaToken + "\"," + "p:0}";
        FPushSDKProxy.getSDK().trySubscribe(topic);
    }

    public void unsubscribe(String wubaToken) {
        String topic = "{t:\"" + wubaToken + "\"," + "p:0}";
        FPushSDKProxy.getSDK().unsubscribe(topic);
    }

    public void disable() {
        FPushSDKProxy.getSDK().disable();
    }

    public void enable() {
        FPushSDKProxy.getSDK().enable();
    }

    public static String getPushId() {
        return FPushSPUtils.getInstance().getPushId();
    }

    private static void setDebugMode(boolean isDebug) {
        DEBUG = isDebug;
        FPushSPUtils.getInstance().setDebug(isDebug);
        // Debug and non-debug builds get different Trace levels.
        Trace.setLevel(isDebug ? 2 : 7);
    }

    private static void setRelease(boolean isRelease) {
        RELEASE = isRelease;
        FPushSPUtils.getInstance().setRelease(isRelease);
        // The chosen host is saved to preferences, and startBindRemoteService reads it back
        // through getHost when it builds the bind intent.
        String url = isRelease ? "push-server.example" : "192.168.67.127";
        FPushSPUtils.getInstance().setHost(url, true);
    }

    public interface PushLogListener {
        void onLog(int group, String log);
    }

    public void setLogListener(PushLogListener listener) {
        this.mLogListener = listener;
    }

    /**
     * Log lines are dropped while no listener is set. The proxy's own log uses group 100, and its
     * reply handler uses groups 1 to 9.
     */
    public void onLog(int group, String log) {
        if (mLogListener != null) {
            mLogListener.onLog(group, log);
        }
    }
}
