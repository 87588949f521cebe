/*
 * Static helpers that tie the login flow to the third-party bridges. They turn a request's operate
 * code into a platform name, turn that name into a display label, record a successful binding in
 * preferences and the client log, join QQ auth data into one string, and report which bridges have
 * a delegate injected. The platform names "qq", "weixin" and "sina" are the vocabulary these
 * methods share, and they are matched without regard to case.
 */
package com.dortefen.loginsdk.thirdapi;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.QQAuthInfoBean;
import com.dortefen.loginsdk.thirdapi.faceapi.FaceVerifyBridge;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthBridge;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuthBridge;
import com.dortefen.loginsdk.utils.prefs.LoginPreferences;

public class ThirdPartyUtils {

    /**
     * Matching ignores case, so "QQ" and "qq" give the same label; null or any other name falls
     * through to the empty string.
     */
    public static String getPlatformLabel(String platform) {
        String label = "";
        if ("sina".equalsIgnoreCase(platform)) {
            label = "微博";
        } else if ("qq".equalsIgnoreCase(platform)) {
            label = "QQ";
        } else if ("weixin".equalsIgnoreCase(platform)) {
            label = "微信";
        }
        return label;
    }

    /**
     * Each platform owns a fixed group of operate codes, so 18 gives "weixin" and 9 gives "qq"; a
     * null request or an unlisted code gives null. "accountAccess" has no branch in the label or
     * binding helpers here.
     */
    public static String getPlatformFromRequest(Request request) {
        if (request != null) {
            if (request.getOperate() == 11 || request.getOperate() == 18 || request.getOperate() == 10) {
                return "weixin";
            } else if (request.getOperate() == 24 || request.getOperate() == 17 || request.getOperate() == 14 || request.getOperate() == 9) {
                return "qq";
            } else if (request.getOperate() == 25 || request.getOperate() == 19 || request.getOperate() == 6) {
                return "sina";
            } else if (request.getOperate() == 34) {
                return "accountAccess";
            }
        }
        return null;
    }

    /**
     * Sets the platform's bind flag before writing its log event; names other than the three known
     * ones change nothing.
     */
    public static void markPlatformBound(String platform) {
        if ("qq".equalsIgnoreCase(platform)) {
            LoginPreferences.setQQBind(true);
            LoginActionLog.writeClientLog(null, "loginpersonal", "qqbindsuc", LoginSetting.clientType);
        } else if ("weixin".equalsIgnoreCase(platform)) {
            LoginPreferences.setWxBind(true);
            LoginActionLog.writeClientLog(null, "loginpersonal", "weixinbindsuc", LoginSetting.clientType);
        } else if ("sina".equalsIgnoreCase(platform)) {
            LoginPreferences.setSinaBind(true);
            LoginActionLog.writeClientLog(null, "loginpersonal", "sinabindsuc", LoginSetting.clientType);
        }
    }

    public static String formatQQAuthInfo(QQAuthInfoBean qqAuthInfoBean) {
        if (qqAuthInfoBean == null) {
            return "";
        }
        // Fields are joined as openId|token|nick|head, and a null field shows up as the text
        // "null".
        return qqAuthInfoBean.getOpenId() + "|" + qqAuthInfoBean.getAccess_token() + "|" + qqAuthInfoBean.getNickName() + "|" + qqAuthInfoBean.getHead();
    }

    /**
     * Each injected bridge sets its own bit (face 1, WeChat 2, QQ 4, Weibo 8), so QQ plus Weibo
     * gives "12".
     */
    public static String getInjectedModuleFlags() {
        int flags = 0;
        if (QQAuthBridge.isInject()) {
            flags = flags | 4;
        }
        if (WXAuthBridge.isInject()) {
            flags = flags | 2;
        }
        if (WeiboSignInAuth.isInject()) {
            flags = flags | 8;
        }
        if (FaceVerifyBridge.isFaceVerifyInjected()) {
            flags = flags | 1;
        }
        return String.valueOf(flags);
    }
}
