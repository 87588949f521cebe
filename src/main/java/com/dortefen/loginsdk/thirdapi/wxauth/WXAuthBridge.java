/*
 * Static bridge to an injected IWXAuth for WeChat login. When no delegate is set, or the delegate
 * declines, it falls back to the package manager on LoginSetting.appContext. checkInsert answers
 * whether WeChat is present, openWXApp launches it, and auth calls the delegate only after both of
 * its checks pass.
 */
package com.dortefen.loginsdk.thirdapi.wxauth;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;

import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.thirdapi.ResultCode;

import java.util.List;

public class WXAuthBridge {

    private static IWXAuth wxAuth;

    public static void setWXAuth(IWXAuth wxAuth) {
        WXAuthBridge.wxAuth = wxAuth;
    }

    public static boolean checkInsert() {
        // True if the delegate reports WeChat present or the installed-package scan finds
        // com.tencent.mm; the scan runs whenever the delegate is absent or says false.
        return (wxAuth != null && wxAuth.checkInsert()) || isWeChatInstalled();
    }

    public static boolean openWXApp() {
        if (wxAuth != null && wxAuth.openWXApp()) {
            return true;
        } else {
            try {
                // Any failure in this launch, such as a missing context or launch intent, is
                // caught and reported as false.
                Intent launchIntent = LoginSetting.appContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                LoginSetting.appContext.startActivity(launchIntent);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public static boolean isInject() {
        return wxAuth != null;
    }

    public static String getOpenId() {
        return wxAuth != null ? wxAuth.getOpenId() : "YOUR_WECHAT_APP_ID";
    }

    public static void auth(String scope, @NonNull IWXAuth.Callback callback) {
        // Order matters: a missing delegate answers NOT_SUPPORT before any install check, and only
        // after that does an absent app answer NOT_INSERT; both give an empty extra and openId.
        if (wxAuth == null) {
            callback.onResult(ResultCode.NOT_SUPPORT, "", "");
            return;
        }
        if (!checkInsert()) {
            callback.onResult(ResultCode.NOT_INSERT, "", "");
            return;
        }
        wxAuth.auth(scope, callback);
    }

    private static boolean isWeChatInstalled() {
        try {
            List<PackageInfo> packages = LoginSetting.appContext.getPackageManager()
                    .getInstalledPackages(0);
            if (null != packages) {
                for (int i = 0; i < packages.size(); i++) {
                    if (packages.get(i).packageName.equals("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
