package com.dortefen.loginsdk.thirdapi.qqauth;

import android.support.annotation.Keep;

import com.dortefen.loginsdk.model.QQAuthInfoBean;

/**
 * qqAuthInfo may be null. The bridge passes null with code 2 when no QQ module is injected.
 */
@Keep
public interface IQQAuthCallback {

    /**
     * 鉴权结果回调
     *
     * @param errorCode  返回码
     * @param errorInfo  回调信息
     * @param qqAuthInfo QQ鉴权后的相关信息
     */
    void onAuthFinished(int errorCode, String errorInfo, QQAuthInfoBean qqAuthInfo);
}
