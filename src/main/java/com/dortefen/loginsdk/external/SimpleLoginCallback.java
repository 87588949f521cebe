package com.dortefen.loginsdk.external;

import android.support.annotation.Nullable;

import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;

import java.util.Map;

/**
 * 登录回调默认实现
 *
 */
public class SimpleLoginCallback implements LoginCallback {

    /**
     * 登录回调
     *
     * @param isSuccess 是否成功
     * @param msg       登录说明
     * @param userBean  登录结果
     */
    @Override
    @Deprecated
    public void onLogin58Finished(boolean isSuccess, String msg, @Nullable LoginSDKBean userBean) {
        // Every method only logs its own name, so a subclass overrides just the callbacks it
        // needs. Arguments, including nullable beans, are not read.
        LOGGER.log("onLogin58Finished");
    }

    /**
     * 登录回调
     *
     * @param isSuccess 是否成功
     * @param msg       登录说明
     * @param userBean  登录结果
     */
    @Override
    public void onLoginFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean userBean) {
        LOGGER.log("onLoginFinished");
    }

    /**
     * 退出回调
     *
     * @param isSuccess 是否成功
     * @param msg       退出说明
     */
    @Override
    public void onLogoutFinished(boolean isSuccess, String msg) {
        LOGGER.log("onLogoutFinished");
    }

    /**
     * 同步PPU的回调
     *
     * @param success   是否成功
     * @param msg       说明
     * @param loginInfo 同步结果
     */
    @Override
    public void onCheckPPUFinished(boolean success, String msg, @Nullable LoginSDKBean loginInfo) {
        LOGGER.log("onCheckPPUFinished");
    }

    /**
     * 绑定手机回调
     *
     * @param issuccess 是否成功
     * @param msg       绑定说明
     */
    @Override
    public void onBindPhoneFinished(boolean issuccess, String msg) {
        LOGGER.log("onBindPhoneFinished");
    }

    /**
     * 解绑手机回调
     *
     * @param isSuccess 是否成功
     * @param msg       解绑说明
     */
    @Override
    public void onUnBindPhoneFinished(boolean isSuccess, String msg) {
        LOGGER.log("onUnBindPhoneFinished");
    }

    /**
     * 获取用户信息回调
     *
     * @param isSuccess    是否成功
     * @param msg          请求说明
     * @param fetchedUser  获取的用户信息
     */
    @Override
    public void onFetchUserInfoFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean fetchedUser) {
        LOGGER.log("onFetchUserInfoFinished");
    }

    /**
     * 重置密码回调
     *
     * @param isSuccess 是否成功
     * @param tip       提示
     */
    @Override
    public void onResetPasswordFinished(boolean isSuccess, String tip) {
        LOGGER.log("onResetPasswordFinished");
    }

    /**
     * Web 页面设置密码
     *
     * @param isSuccess 是否成功
     * @param tip       提示
     */
    @Override
    public void onWebSetPasswordFinished(boolean isSuccess, String tip) {
        LOGGER.log("onWebSetPasswordFinished");
    }

    /**
     * 绑定三方账号回调
     *
     * @param success 是否成功
     * @param msg     提示
     */
    @Override
    public void onSocialAccountBound(boolean success, String msg) {
        LOGGER.log("onSocialAccountBound");
    }

    /**
     * QQ 授权结果回调
     *
     * @param isSuccess 是否成功
     * @param msg       提示
     */
    @Override
    public void onQQAuthCallback(boolean isSuccess, String msg) {
        LOGGER.log("onQQAuthCallback");
    }

    /**
     * 验证码发送回调
     *
     * @param issuccess 是否成功
     * @param msg       请求说明
     * @param authType  认证类型
     * @param authUri   认证地址
     */
    @Override
    @Deprecated
    public void onSMSCodeSendFinished(boolean issuccess, String msg, int authType, String authUri) {
        // Both onSMSCodeSendFinished overloads log the same text, so the log does not show which
        // one ran.
        LOGGER.log("onSMSCodeSendFinished");
    }

    /**
     * 验证码发送回调
     *
     * @param isSuccess 是否成功
     * @param msg       请求说明
     * @param info      发送结果
     */
    @Override
    public void onSMSCodeSendFinished(boolean isSuccess, String msg, VerifyMsgBean info) {
        LOGGER.log("onSMSCodeSendFinished");
    }

    /**
     * 实时错误日志回溯
     *
     * @param defaultGroupId 归组ID
     * @param message        错误信息
     * @param tr             异常信息
     * @param params         附加参数
     */
    @Override
    public void onInstantErrorLog(int defaultGroupId, String message,
                                  @Nullable Throwable tr,
                                  @Nullable Map<String, Object> params) {
        // Only the name is logged; tr and params are not.
        LOGGER.log("onInstantErrorLog");
    }

    @Override
    public void onFaceUploaded(boolean isSuccess, String code) {
        LOGGER.log("onFaceUploaded");
    }

    /**
     * 解绑第三方回调
     *
     * @param isSuccess 是否成功
     * @param msg       说明
     */
    @Override
    public void onUnbindThird(boolean isSuccess, String msg) {
        // Pieces are joined without separators: true and "x" log as "onUnbindThird :truetype : x".
        LOGGER.log("onUnbindThird :" + isSuccess + "type : " + msg);
    }

    @Override
    public void onWXAuthUploaded(boolean isSeccess, String msg) {
        LOGGER.log("onWXAuthUploaded :" + isSeccess + "msg : " + msg);
    }

    /**
     * Web 页面重置密码回调
     *
     * @param isSuccess 是否成功
     * @param msg       说明
     */
    @Override
    public void onWebResetPasswordFinished(boolean isSuccess, String msg) {
        LOGGER.log("onWebResetPasswordFinished :" + isSuccess + "msg : " + msg);
    }

    /**
     * 指纹验证回调
     */
    @Override
    public void onFingerVerify(boolean start, String msg) {
        LOGGER.log("onFingerVerify :" + start + "msg : " + msg);
    }

    /**
     * 关闭指纹登录回调
     */
    @Override
    public void onFingerCancelVerify(boolean start, String msg) {
        LOGGER.log("onFingerCancelVerify :" + start + "msg : " + msg);
    }

    @Override
    public void onOffAccountFinished(boolean success, String msg) {
        LOGGER.log("onOffAccountFinished :" + success + "msg : " + msg);
    }

    @Override
    public void onThirdLoginBindFinished(boolean success, String msg) {
        LOGGER.log("onThirdLoginBindFinished :" + success + "msg : " + msg);
    }

    @Override
    public void onAjkSwapTicketFinished(boolean success, String msg, LoginSDKBean loginSDKBean) {
        // loginSDKBean is not logged, only success and msg.
        LOGGER.log("onAjkSwapTicketFinished :" + success + "msg : " + msg);
    }

    @Override
    public void onAuthFinished(boolean success, String msg, LoginSDKBean loginSDKBean) {
        LOGGER.log("onAuthFinished :" + success + "msg : " + msg);
    }

    @Override
    public void onAuthTokenFinished(boolean success, String msg, ResponseAuthBean responseAuthBean) {
        // responseAuthBean is not logged.
        LOGGER.log("onAuthTokenFinished :" + success + "msg : " + msg);
    }
}
