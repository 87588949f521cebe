/*
 * Holds key-value store names and the keys used inside them; names such as SP_DEVICE choose a
 * store, and the others are keys within one. GlobalApp.initHeader writes the client code, channel,
 * version, OS version, short version and source keys into the SP_DEVICE store.
 */
package com.dortefen.magicalinsurance.biz_common.constants;

/**
 * Declared abstract, so this constant holder cannot be instantiated directly.
 */
public abstract class SPConstants {

    public static final String SMS_TOKEN_CODE = "sms_token_code";

    //设备
    public static final String SP_DEVICE = "device";

    //LockPass
    public static final String SP_LOCK_PASS = "LockPass";

    //登录
    public static final String SP_LOGIN = "login";

    //消息
    public static final String SP_MESSAGE = "message";

    //用户信息
    public static final String SP_USER_INFO = "user_info";

    //登出需要初始化信息区域
    public static final String IS_AROUTE = "is_aroute";
    public static final String LOGIN_SHOW_DIALOG = "login_show_dialog";
    public static final String IS_LOGIN = "is_login";

    // header信息区域
    public static final String UUID = "uuid";
    public static final String PPU = "ppu";
    /**
     * GlobalApp.channelId() fills this with "default".
     */
    public static final String CHANNEL_ID = "channelId";
    //当前版本号
    public static final String API_VERSION = "version";
    /**
     * Stored as the SDK level number turned into a string, for example "28".
     */
    public static final String OS_VERSION = "osVersion";
    /**
     * Holds the APK version name, the same value GlobalApp stores under API_VERSION's key
     * "version".
     */
    public static final String SHORT_VERSION = "shortVersion";
    /**
     * GlobalApp stores the fixed value "Android" here.
     */
    public static final String SOURCE = "source";
    public static final String CLIENT_CODE = "clientCode";
    public static final String MT = "mt";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String TOKEN = "token";

    //用户信息区域
    //用户id，对应user_id
    public static final String USER_ID = "user_id";
    //用户手机号，对应mobile
    public static final String USER_MOBILE = "mobile";
    //用户真实姓名，对应real_name
    public static final String USER_REAL_NAME = "real_name";
    //用户头像URL，对应avatar_url
    public static final String USER_AVATAR_URL = "avatar_url";
    //用户昵称,对应 nick_name
    public static final String USER_NICK_NAME = "nick_name";
    //用户银行卡数,对应 card_count
    public static final String USER_CARD_COUNT = "card_count";
    //用户是否设置交易密码,对应 has_trade_password   1:是 0：否
    public static final String USER_HAS_TRADE_PASSWORD = "has_trade_password";
    //首页是否隐藏收入(1)  否（0）,默认0
    public static final String USER_IS_HIDE_INCOME = "is_hide_income";
    //电子签名认证状态：0：未签名   1：待审核   2：审核未通过   4：审核以通过
    public static final String USER_SIGN_STATUS = "sign_status";
    //电子签名认证状态描述
    public static final String USER_SIGN_STATUS_DESCRIPTION= "sign_status_description";

    //启动页
    public static final String GUIDE_TAG = "guide";

}
