package com.dortefen.xxzl.ianus.captcha;

public interface SmsRequester {
    /**
     * 请求发送验证码
     * @param smsid sessionId
     * @param mobileNo 手机号
     * @param callback 获取验证码回调
     */
    void requestSms(final String smsid, final String mobileNo,  final SmsCallback callback);

    /**
     * smsid goes in as the session id, but the callback returns responseId under the same name.
     */
    interface SmsCallback {
        /**
         * 请求发送验证码 回调
         * @param code 1:成功; -2:失败
         * @param message 提示或错误说明
         * @param smsid  成功时返回 responseId
         */
        void onResult(int code, String message, String smsid);
    }
}
