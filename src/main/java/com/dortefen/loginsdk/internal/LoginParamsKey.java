/*
 * Bundle keys read from a Request's params by the SDK's internal pages and by LoginDispatcher.
 * Most are built as PREFIX plus a colon and a suffix. EXTRA and the two finance keys spell out the
 * same prefix literally, and CITY_TYPE has no prefix at all. @Keep stops code shrinkers from
 * removing or renaming the interface. Because the string values travel inside Bundles, changing
 * one breaks any caller still using the old value.
 */
package com.dortefen.loginsdk.internal;

import android.support.annotation.Keep;

@Keep
public interface LoginParamsKey {

    String PREFIX                                      = "com.dortefen:loginsdk";

    String EXTRA                                       = "com.dortefen:loginsdk:extra";

    /**
     * Read as an int by resolveIntent and OR-ed onto the launch intent. A value of 0 means no
     * extra flags.
     */
    String INTENT_FLAGS                                = PREFIX + ":flags";

    // 是否需要清除历史登录信息
    String IS_NEED_CLEAR_REMEMBER = PREFIX + ":is_need_clear_remember";

    // 是否需要隐藏指纹登录入口
    String IS_NEED_HIDE_FINGER = PREFIX + ":is_need_hide_finger";

    String LOGIN_FINISH_JUMP = PREFIX + ":login_finish_jump";

    // 是否显示手机快速登录
    String IS_LOGIN_PHONE_ENABLE = PREFIX + ":is_login_login_enable";

    // 是否显示忘记密码
    String IS_LOGIN_FORGET_PWD_ENABLE = PREFIX + ":is_login_forget_pwd_enable";

    // 是否显示注册
    String IS_LOGIN_REGISTER_ENABLE = PREFIX + ":is_login_register_enable";

    // 是否显示密码登录切换到短信登录
    String IS_ACCOUNT_LOGIN_SWITCH_ENABLE = PREFIX + ":is_account_login_switch_enable";

    String WEB_JUMP_URL = PREFIX + ":web_jump_url";
    String WEB_JUMP_TYPE = PREFIX + ":web_jump_type";
    String WEB_JUMP_TITLE = PREFIX + ":web_jump_title";

    String AUTH_APP_NAME = PREFIX + ":auth_app_source";

    String GATEWAY_TYPE = PREFIX + ":gateway_type";

    String BUSINESS_WITH_PHONE_NUMBER = PREFIX + ":business_with_phone_number";

    String IS_CLOSE_ENABLE = PREFIX + ":is_close_enable";

    String LOGIN_TO_PHONELOGIN_PHONE = PREFIX + ":login_to_phone_login_phone";

    String IS_REGISTER_LOGIN_ENABLE = PREFIX + ":is_register_login_enable";

    //设置自动登录记住哪个账号
    String LOGIN_REMEMBER_NAME = PREFIX + ":login_remember_name";

    // 登录成功后关闭登录界面时是否需要等待1s
    String IS_WAIT_SECONDS_BEFORE_FINISH_UI = PREFIX + ":is_is_wait_seconds_before_finish_ui";

    //是否在登录注册界面显示第三方登录入口
    String IS_SOCIAL_ENTRANCE_ENABLE = PREFIX + ":is_social_entrance_enable";

    String BUSINESS_SHIELD_PARAMS = PREFIX + ":business_shield_params";

    // finance对应的统计adurl
    String FINANCE_LOGIN_ADURL = "com.dortefen:loginsdk:finance_login_adurl";
    String FINANCE_REGIST_ADURL = "com.dortefen:loginsdk:finance_reigst_adurl";
    // 页面logo的res
    String LOGO_RES = PREFIX + ":logo_res";
    // 手机动态登录页关闭按钮是否显示
    String IS_PHONEDYNAMICLOGIN_BACK_SHOW = PREFIX + ":phonelogin_backshow";

    // 城市类型
    String CITY_TYPE = "city_type";
}
