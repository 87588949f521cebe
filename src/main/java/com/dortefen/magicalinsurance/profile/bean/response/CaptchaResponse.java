/*
 * Plain holder for a verification-code reply, with two private fields, each read and written
 * through a getter and setter that apply no checks.
 */
package com.dortefen.magicalinsurance.profile.bean.response;

public class CaptchaResponse {
    //验证码失效倒计时
    private long limitTime;
    //生成的验证码的GID
    private String verifyCodeGid;

    public long getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(long limitTime) {
        this.limitTime = limitTime;
    }

    public String getVerifyCodeGid() {
        return verifyCodeGid;
    }

    public void setVerifyCodeGid(String verifyCodeGid) {
        this.verifyCodeGid = verifyCodeGid;
    }
}
