/*
 * Carries the WeChat, QQ and Weibo app IDs that ShareHelper.initAppId copies into the static
 * fields of Platform. A null bean is ignored there, but null fields inside the bean are copied as
 * they are.
 */
package com.dortefen.magicalinsurance.share.bean;

/**各分享渠道的appid
 */

public class AppidBean {
    private String weiChatAppid;
    private String qqAppid;
    private String weiboAppid;

    public String getWeiChatAppid() {
        return weiChatAppid;
    }

    public void setWeiChatAppid(String weiChatAppid) {
        this.weiChatAppid = weiChatAppid;

    }

    public String getQqAppid() {
        return qqAppid;
    }

    public void setQqAppid(String qqAppid) {
        this.qqAppid = qqAppid;
    }

    public String getWeiboAppid() {
        return weiboAppid;
    }

    public void setWeiboAppid(String weiboAppid) {
        this.weiboAppid = weiboAppid;
    }
}
