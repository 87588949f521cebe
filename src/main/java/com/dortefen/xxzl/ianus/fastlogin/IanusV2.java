/*
 * Entry point for operator one-tap login. Each public method runs prepare, which checks the
 * arguments, loads the operator configuration through AppConfig and picks the OperatorAuth for the
 * device's SIM, then forwards the call to it. prepare reports its failures through the caller's
 * callBack and returns null, so the public methods just stop. A non-null result means prepare has
 * reported nothing.
 */
package com.dortefen.xxzl.ianus.fastlogin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.xxzl.ianus.fastlogin.auth.AuthManager;
import com.dortefen.xxzl.ianus.fastlogin.auth.OperatorAuth;
import com.dortefen.xxzl.ianus.fastlogin.util.AppConfig;
import com.dortefen.xxzl.ianus.fastlogin.util.Logger2;

/**
 * 一键登录入口：先加载运营商配置（缓存或服务端），再按 SIM 卡运营商选出实现并转发调用。
 * 会阻塞等待配置，需在子线程调用。结果都经 callBack 返回。
 */
public class IanusV2 {
    private static final String TAG = "IanusV2";

    /** 参数不全 */
    public static final int CODE_INVALID_PARAM = 13;
    /** 未识别到运营商 */
    public static final int CODE_NO_OPERATOR = 15;

    // 预取号，判断能否一键登录
    public void canQuikLogin(Context context, String appId, IanusV2CallBack callBack, int timeOut) {
        OperatorAuth auth = prepare(context, appId, callBack, timeOut);
        if (auth != null) {
            auth.canQuickLogin(appId, callBack, timeOut);
        }
    }

    // 一键登录，获取token
    public void quickLogin(Context context, String appId, IanusUIStyle style, IanusV2CallBack callBack,
                           Bundle bundle, int timeOut) {
        OperatorAuth auth = prepare(context, appId, callBack, timeOut);
        if (auth != null) {
            auth.quickLogin(appId, style, callBack, bundle, timeOut);
        }
    }

    // 校验手机号
    public void checkPhoneNumber(Context context, String appId, IanusV2CallBack callBack, Bundle bundle, int timeOut) {
        OperatorAuth auth = prepare(context, appId, callBack, timeOut);
        if (auth != null) {
            auth.checkPhoneNumber(appId, callBack, bundle, timeOut);
        }
    }

    /**
     * 返回当前运营商的实现；失败时已通过 callBack 回调并返回 null。
     */
    private OperatorAuth prepare(Context context, String appId, final IanusV2CallBack callBack, int timeOut) {
        // Without a callback nothing can be reported, so the call is dropped silently.
        if (callBack == null) {
            return null;
        }
        if (context == null || TextUtils.isEmpty(appId)) {
            callBack.onResult(CODE_INVALID_PARAM, "参数错误：context或appId为空", null, null);
            return null;
        }
        // A one-element array is used because an anonymous class can only capture effectively
        // final locals. The wrapper treats any result that init passes to it as a failure: it sets
        // the flag and forwards the result unchanged to callBack.
        final boolean[] configFailed = {false};
        try {
            AppConfig.getInstance().init(context.getApplicationContext(), timeOut, new IanusV2CallBack() {
                @Override
                public void onResult(int code, String msg, String encData, Bundle extBundle) {
                    configFailed[0] = true;
                    callBack.onResult(code, msg, encData, extBundle);
                }
            });
        } catch (RuntimeException e) {
            Logger2.logException(e);
            // Exceptions thrown while loading the configuration are reported with code 1, with the
            // exception message appended.
            callBack.onResult(1, "拉取服务配置失败：" + e.getMessage(), null, null);
            return null;
        }
        // The flag is read right after init returns, so only a result that init delivers before
        // returning stops this call. A result delivered later still reaches callBack, but prepare
        // has already gone on.
        if (configFailed[0]) {
            return null;
        }
        OperatorAuth auth = AuthManager.getInstance().getOperator(context);
        // A missing operator is reported as CODE_NO_OPERATOR. Null is still returned, so the
        // public method does nothing further.
        if (auth == null) {
            Logger2.logDebug(TAG, "prepare: no operator");
            callBack.onResult(CODE_NO_OPERATOR, "未识别到运营商，网关不可用", null, null);
        }
        return auth;
    }
}
