/*
 * Holds each channel's app ID as a mutable static that ShareHelper.initAppId overwrites. It also
 * holds the int codes clickToshare switches on, where the FRIEND code goes to WeChat moments.
 */
package com.dortefen.magicalinsurance.share;

/**
 * 渠道定义类
 */
public class Platform {
    /**
     * 分享到微信
     */
    public static String WECHAT_APPID = "YOUR_WECHAT_APPID";
    public static final int SHARE_TO_WECHAT = 0x202;
    public static final int SHARE_TO_WECHAT_FRIEND = 0x201;

    /**
     * 分享到新浪微博
     */
    public static String WEIBO_APPID = "YOUR_WEIBO_APPID";
    public static final int SHARE_TO_WEIBO = 0x205;

    /**
     * 分享到qq
     */
    public static String QQ_APPID = "YOUR_QQ_APPID";
    public static final int SHARE_TO_QQ = 0x203;
    public static final int SHARE_TO_QQ_ZONE = 0x204;
}
