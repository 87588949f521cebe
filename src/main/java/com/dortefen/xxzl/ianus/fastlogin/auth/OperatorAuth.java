package com.dortefen.xxzl.ianus.fastlogin.auth;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.xxzl.ianus.fastlogin.IanusUIStyle;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;

/**
 * 运营商认证相关
 */
public interface OperatorAuth {
    // 初始化运营商sdk
    void init(Context context);

    // 一键登录，获取token
    void quickLogin(String appId, IanusUIStyle style, IanusV2CallBack callBack, Bundle bundle,
                    int timeoutSeconds);

    // 预取号，判断能否一键登录
    void canQuickLogin(String appId, IanusV2CallBack callBack, int timeoutSeconds);

    // 检验手机号，强制验证
    void checkPhoneNumber(String appId, IanusV2CallBack callBack, Bundle bundle, int timeoutSeconds);
}
