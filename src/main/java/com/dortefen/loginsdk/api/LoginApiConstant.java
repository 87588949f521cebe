/*
 * Builds the passport service URLs the SDK calls, each from LoginSetting values read at call time.
 * The DOMAIN_ methods put a segment such as thd/, sec/, usr/ or auth/ between
 * LoginSetting.passportBaseUrl and LoginSetting.defaultDomainName, and each endpoint method hands
 * one of these prefixes plus its own relative path to UrlUtils.joinPath. Because these are methods
 * rather than constants, a change to LoginSetting shows up in the next URL returned.
 */
package com.dortefen.loginsdk.api;

import android.support.annotation.Keep;

import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.utils.UrlUtils;

/**
 * 全局的api常量类，方便统一管理及查找，调用方法如下：
 * <p>
 * <code>
 * String logoutUrl = LoginApiConstant.LOGOUT();
 * </code>
 */

@Keep
public class LoginApiConstant {

    /**
     * With no extra segment this is passportBaseUrl directly followed by defaultDomainName; the
     * plain string join adds no separator, so any slash must already be in those settings.
     */
    public static final String DOMAIN_DEF() {
        return LoginSetting.passportBaseUrl + LoginSetting.defaultDomainName;
    }

    /**
     * DOMAIN_THD and DOMAIN_THIRD differ only in the segment, thd/ against third/; most
     * third-party endpoints below use the first, THIRD_BIND_CHANGE the second.
     */
    public static final String DOMAIN_THD() {
        return LoginSetting.passportBaseUrl + "thd/" + LoginSetting.defaultDomainName;
    }

    public static final String DOMAIN_THIRD() {
        return LoginSetting.passportBaseUrl + "third/" + LoginSetting.defaultDomainName;
    }

    /**
     * For example, with a base of B and a domain name of D, this returns B followed by sec/
     * followed by D.
     */
    public static final String DOMAIN_SEC() {
        return LoginSetting.passportBaseUrl + "sec/" + LoginSetting.defaultDomainName;
    }

    public static final String DOMAIN_USER() {
        return LoginSetting.passportBaseUrl + "usr/" + LoginSetting.defaultDomainName;
    }

    public static final String DOMAIN_AUTH() {
        return LoginSetting.passportBaseUrl + "auth/" + LoginSetting.defaultDomainName;
    }

    /**
     * Each endpoint is its domain prefix joined by UrlUtils.joinPath to a relative path; here
     * DOMAIN_DEF() is joined with logout.
     */
    public static final String LOGOUT() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "logout");
    }

    public static final String GET_MOBILE_CODE() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "mobile/getcode");
    }

    /**
     * Shares the path mobile/getcode with GET_MOBILE_CODE and differs only in using the sec/
     * prefix instead of the default one.
     */
    public static final String GET_SEC_MOBILE_CODE() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "mobile/getcode");
    }

    public static final String GET_SEC_BIND_PHONE() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "challengebind/app/bind");
    }

    public static final String THIRD_BIND_ACCOUNT() {
        return UrlUtils.joinPath(DOMAIN_THD(), "bind/app/common");
    }

    /**
     * 获取用户信息
     */
    public static final String GET_USER_INFO() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "user/info");
    }

    public static final String SEC_CHECKOUT_FACE() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "face/checkface");
    }

    public static final String WARN_REMOVE() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "warn/app/remove");
    }

    public static final String TEL_VERIFY_REMOVE() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "feature/app/remove");
    }

    public static final String LOGIN() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "login/app/dologin");
    }

    public static final String GATEWAY_LOGIN() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "gateway/app/login");
    }

    public static final String LOGIN_BY_MOBILE() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "mobile/app/login");
    }

    public static final String GET_VALID_CODE() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "validcode/get");
    }

    /**
     * Like the mobile code pair, this differs from GET_VALID_CODE only by the sec/ prefix.
     */
    public static final String GET_SEC_VALID_CODE() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "validcode/get");
    }

    public static final String REGISTER() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "mobile/app/doreg");
    }

    public static final String RESET_PWD() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "forget/app/forgetpassword");
    }

    public static final String THIRD_CONFIRMPSW() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "confirmpwdchallenge/app/confirm");
    }

    public static final String THIRD_BIND_CHANGE() {
        // Uses DOMAIN_THIRD, so its address holds third/ where the neighbouring bind endpoints
        // hold thd/.
        return UrlUtils.joinPath(DOMAIN_THIRD(), "app/bind_change");
    }

    public static final String THIRD_BIND_CHANGE_BY_LOGIN() {
        return UrlUtils.joinPath(DOMAIN_THD(), "changebind/android");
    }

    /**
     * 此接口已废弃，由v2接口提供相同功能
     *
     * @deprecated
     */
    @Deprecated
    public static final String THIRD_OAUTH_LOGIN() {
        // Superseded by THIRD_OAUTH_LOGIN_V2, whose path differs only by the leading v2/ segment.
        return UrlUtils.joinPath(DOMAIN_THD(), "oauthlogin/android");
    }

    public static final String THIRD_OAUTH_LOGIN_V2() {
        return UrlUtils.joinPath(DOMAIN_THD(), "v2/oauthlogin/android");
    }

    public static final String THIRD_OAUTH_BIND() {
        return UrlUtils.joinPath(DOMAIN_THD(), "oauthbind/android");
    }

    public static final String THIRD_AFTER_BIND() {
        return UrlUtils.joinPath(DOMAIN_THD(), "bind/android");
    }

    public static final String THIRD_BIND_V2() {
        return UrlUtils.joinPath(DOMAIN_THD(), "v2/bind/android");
    }

    public static final String MOBILE_AUTH() {
        return UrlUtils.joinPath(DOMAIN_AUTH(), "app/mobileauth");
    }

    public static final String AJK_SWAP_TICKET() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "ticketexchange/app/login");
    }

    public static final String CHECK_PPU() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "ppu/validate");
    }

    public static final String UPLOAD_FACE_AND_NICKNAME() {
        return UrlUtils.joinPath(DOMAIN_USER(), "save/app/userinfo");
    }

    /**
     * Builds the same address as UPLOAD_FACE_AND_NICKNAME.
     */
    public static final String UPLOAD_FACE_AND_NICKNAME_B() {
        return UrlUtils.joinPath(DOMAIN_USER(), "save/app/userinfo");
    }

    public static final String THIRD_UNBIND() {
        return UrlUtils.joinPath(DOMAIN_THD(), "unbind/android");
    }

    public static final String UPDATE_WX_CODE() {
        // Joins its path to passportBaseUrl itself, without defaultDomainName, so the domain-name
        // setting has no effect on this address.
        return UrlUtils.joinPath(LoginSetting.passportBaseUrl, "thd/refresh/app/wechat");
    }

    public static final String FINGER_SOTER_LOGIN() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "finger/soter/login");
    }

    public static final String FINGER_SOTER_OPEN() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "finger/soter/open");
    }

    public static final String FINGER_SOTER_SAVE_TOKEN() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "finger/soter/token");
    }

    public static final String FINGER_SOTER_IS_SUPPORT() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "finger/soter/support");
    }

    public static final String FINGER_SOTER_ASK() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "finger/soter/ask");
    }

    public static final String FINGER_SOTER_AUTHKEY() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "finger/soter/authkey");
    }

    public static final String FINGER_SOTER_CLOSE() {
        return UrlUtils.joinPath(DOMAIN_DEF(), "finger/soter/close");
    }


    public static final String H5_OFF_ACCOUNT() {
        // Like UPDATE_WX_CODE, this skips defaultDomainName and carries the sec/ segment inside
        // its own path instead of through DOMAIN_SEC.
        return UrlUtils.joinPath(LoginSetting.passportBaseUrl, "sec/unsubscribe/app/ui");
    }

    /**
     * H5绑定手机页
     */
    public static final String H5_BIND_PAGE() {
        // The query string is part of the path handed to joinPath, so source carries whatever
        // LoginSetting.clientType holds when this is called.
        return UrlUtils.joinPath(DOMAIN_SEC(), "bindmobile/app/ui?source=" + LoginSetting.clientType);
    }

    /**
     * H5换绑手机页
     */
    public static final String H5_CHANGE_BIND_PAGE() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "mobile/changebind/app/changebindui?source=" + LoginSetting.clientType);
    }

    /**
     * H5修改密码页
     */
    public static final String H5_MODIFY_PWD_PAGE() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "modifypwd/app/ui?source=" + LoginSetting.clientType);
    }

    /**
     * H5设置密码页
     */
    public static final String H5_SET_PWD_PAGE() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "setpassword/app/ui?source=" + LoginSetting.clientType);
    }


    //网关挑战相关
    public static final String GATEWAY_CHALLENGE() {
        // Gateway and face challenge checks both sit under the sec/ prefix.
        return UrlUtils.joinPath(DOMAIN_SEC(), "challenge/gateway/app/check");
    }

    public static final String FACE_CHALLENGE() {
        return UrlUtils.joinPath(DOMAIN_SEC(), "challenge/face/app/check");
    }


    //=== 打底相关接口 ===

    /**
     * 打底接口
     */
    public static final String AUTH() {
        // The auth group shares DOMAIN_AUTH, the auth/ segment, which MOBILE_AUTH above also uses.
        return UrlUtils.joinPath(DOMAIN_AUTH(), "app/doauth");
    }

    /**
     * 打底接口配置
     */
    public static final String AUTH_CONFIG() {
        return UrlUtils.joinPath(DOMAIN_AUTH(), "android/config");
    }

    public static final String AUTH_INIT() {
        return UrlUtils.joinPath(DOMAIN_AUTH(), "app/init");
    }

    public static final String AUTH_CODE() {
        return UrlUtils.joinPath(DOMAIN_AUTH(), "getauthcode");
    }

    /**
     * Returns a fixed absolute address that does not depend on LoginSetting, unlike every other
     * method here.
     */
    public static final String UPLOAD_USERINFO() {
        return "https://my.login.example/save/app/userinfo";
    }

}
