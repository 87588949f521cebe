package com.dortefen.xxzl.ianus.captcha;

public interface SmsRequester {
    /**
     * 请求发送验证码
     * @param sessionId gateway session id
     * @param mobileNo 手机号
     * @param callback 获取验证码回调
     */
    void requestSms(final String sessionId, final String mobileNo,  final SmsCallback callback);

    /**
     * On success the callback returns the responseId.
     */
    interface SmsCallback {
        /**
         * 请求发送验证码 回调
         * @param code 1:成功; -2:失败
         * @param message 提示或错误说明
         * @param responseId  成功时返回 responseId
         */
        void onResult(int code, String message, String responseId);
    }
}
