/*
 * Mutable style holder for the authorization page. Each setter stores its value and returns this
 * so calls chain, e.g. new IanusUIStyle().setThemeColor(c).setLoginButtonText("登录"). Fields that
 * are never set stay 0 and null.
 */
package com.dortefen.xxzl.ianus.fastlogin;

/**
 * 一键登录授权页的样式。各运营商实现收到后原样持有，不传时使用默认样式。
 */
public class IanusUIStyle {
    private int themeColor;
    private String loginButtonText;

    public int getThemeColor() {
        return themeColor;
    }

    public IanusUIStyle setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        return this;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public IanusUIStyle setLoginButtonText(String loginButtonText) {
        this.loginButtonText = loginButtonText;
        return this;
    }
}
