/*
 * Sets up the HMS push agent for an application and starts the connection and token request when
 * the app is opened from the launcher. The constructor reads the app id from manifest meta-data.
 * Only if an id is found and the context is an Application does it initialize HMSAgent.
 * handleLauncherIntent must then be called with the launching activity to connect and ask for a
 * token. isHmsVersionTooOld separately compares the installed HMS package version with
 * PushConstants.versionCode.
 */
package com.dortefen.wbpush.emotionos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.dortefen.wbpush.core.PushConstants;
import com.dortefen.wbpush.util.PushUtils;
import com.dortefen.wbpush.util.RomUtils;

import java.util.Set;

public class HmsPushManager {

    private final String TAG = HmsPushManager.class.getName();
    /**
     * Set by readAppId to true only when the app id meta-data is non-empty, and it gates
     * HMSAgent.init. It is volatile so reads on other threads see the latest value.
     */
    private volatile boolean hmsInitialized = false;
    private String appId = null;

    private Context mContext;

    public HmsPushManager(Context context) {
        if (context == null) {
            PushUtils.logDebug(TAG, "context is null");
            return;
        }
        mContext = context;
        PushUtils.logDebug(TAG, "init push ");
        // HMSAgent.init takes an Application, so any other context type skips both the app id read
        // and the init, leaving hmsInitialized false.
        if (mContext instanceof Application) {
            readAppId();
            initHmsAgent();
        } else {
            PushUtils.logDebug(TAG, "context  instanceof is not Application");
        }
    }

    /**
     * 判断华为服务是否过旧，如果过旧，则返回true，进行更新处理。
     */
    public boolean isHmsVersionTooOld() {
        // A device not detected as EMUI is reported as too old, so callers take the update path
        // there as well.
        if (!RomUtils.isEmui()) {
            return true;
        }

        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo;
        // Stays 0 when the package is not installed or the lookup throws, and that 0 is what gets
        // compared below.
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (versionCode < PushConstants.versionCode);
    }


    private void readAppId() {
        appId = PushUtils.getMetaData(mContext, "com.huawei.hms.client.appid");
        if (TextUtils.isEmpty(appId)) {
            hmsInitialized = false;
        } else {
            hmsInitialized = true;
        }
    }

    /**
     * 初始化华为推送SDK
     */
    private void initHmsAgent() {
        // readAppId must run first; without an app id no init is attempted at all.
        if (hmsInitialized) {
            if (HMSAgent.init((Application) mContext)) {
                PushUtils.logDebug(TAG, "HMSAgent init  success");
            } else {
                PushUtils.logDebug(TAG, "HMSAgent init  failed");
            }
        }
    }


    public void handleLauncherIntent(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        String actionName = intent.getAction();
        Set<String> categories = intent.getCategories();
        // Only a MAIN action together with a LAUNCHER category counts as a launch, both compared
        // case-insensitively; any other intent is only logged.
        if (actionName != null && actionName.equalsIgnoreCase(Intent.ACTION_MAIN)) {
            if (categories != null) {
                boolean isLaunchIntent = false;
                for (String categoryName : categories) {
                    if (categoryName.equalsIgnoreCase(Intent.CATEGORY_LAUNCHER)) {
                        isLaunchIntent = true;
                        break;
                    }
                }
                if (isLaunchIntent) {
                    // connect and getToken report only result codes, which are logged; no token is
                    // returned here.
                    HMSAgent.connect(activity, new ConnectHandler() {
                        @Override
                        public void onConnect(int rst) {
                            PushUtils.logDebug(TAG, "HMSAgent connect result code :" + rst);
                        }
                    });

                    HMSAgent.Push.getToken(new GetTokenHandler() {
                        @Override
                        public void onResult(int rtnCode) {
                            PushUtils.logDebug(TAG, "HMSAgent getToken result code :" + rtnCode);
                        }
                    });
                } else {
                    PushUtils.logDebug(TAG, "categories is not  CATEGORY_LAUNCHER");
                }
            } else {
                PushUtils.logDebug(TAG, "categories is null ");
            }
        } else {
            PushUtils.logDebug(TAG, "action is null or actionName is not ACTION_MAIN");
        }
    }


}
