/*
 * Carries one login-SDK operation: an int operation code plus a Bundle of options. Builder gathers
 * UI flags, URLs and text, then create writes them into a fresh Bundle under fixed
 * "com.dortefen:loginsdk:" keys. The caller's extra bundle is merged last, so its keys replace the
 * builder's. The logo resource is resolved against LoginSdk's configured logo, which wins whenever
 * it is neither -1 nor 0. Request is Parcelable, writing the id and then the bundle. It also keeps
 * a small static free list of recycled instances guarded by a lock.
 */
package com.dortefen.loginsdk.external;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.log.LOGGER;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * LoginSDK 对外开放能力的入参类
 *
 */
public class Request implements Parcelable {

    /**
     * Has no members and no list of allowed values, so it only marks which int parameters should
     * hold an operation constant. With SOURCE retention it is discarded after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.METHOD})
    public @interface Operate {
    }


    /**
     * Operation codes are BASE plus an offset, and the offsets are not contiguous. For example,
     * LOGIN is 1, REGISTER 2, BIND_PHONE 3, UNBIND_PHONE 5, BIND_QQ 9 and BIND_WX 10. Values 4, 7,
     * 8 and others are left unused.
     */
    private static final int BASE = 1;

    /**
     * 登录
     */
    public static final int LOGIN = BASE;

    /**
     * 注册
     */
    public static final int REGISTER = BASE + 1;

    /**
     * 绑定手机号
     */
    public static final int BIND_PHONE = BASE + 2;

    /**
     * 手机号解绑
     */
    public static final int UNBIND_PHONE = BASE + 4;

    /**
     * 绑定QQ
     */
    public static final int BIND_QQ = BASE + 8;

    /**
     * 绑定微信
     */
    public static final int BIND_WX = BASE + 9;

    /**
     * 绑定第三方账号
     */
    @Deprecated
    public static final int BIND_THIRD = BASE + 11;


    /**
     * 授权QQ
     */
    public static final int AUTH_QQ = BASE + 13;
    /**
     * 金融登录
     */
    public static final int LOGIN_FINANCE = BASE + 14;
    /**
     * 金融注册
     */
    public static final int REGISTER_FINANCE = BASE + 15;

    /**
     * 无界面QQ登录
     */
    public static final int QQ_LOGIN_NO_UI = BASE + 16;
    /*
    * 无界面微信登录
    */
    public static final int WX_LOGIN_NO_UI = BASE + 17;

    /**
     * 无界面微博登录
     */
    public static final int WB_LOGIN_NO_UI = BASE + 18;

    /**
     * 找回密码
     */
    public static final int RETRIVE_PWD = BASE + 19;
    /**
     * 手机号登录
     */
    public static final int PHONE_LOGIN = BASE + 20;
    /**
     * 跳转H5页面
     */
    public static final int JUMP_WEB = BASE + 21;
    /**
     * 用户账号列表
     */
    public static final int USER_ACCOUNT_LIST = BASE + 22;
    /**
     * QQ登录
     */
    public static final int LOGIN_QQ = BASE + 23;
    /**
     * These constants share the same numbering. BIND_SINA sits out of order at BASE + 5, which is
     * 6, so check the whole list for an unused value before adding a code. The highest code in use
     * is ACCOUNT_LOGIN at 35.
     */
    public static final int LOGIN_SINA = BASE + 24;
    public static final int UNBIND_WX = BASE + 25;
    public static final int UNBIND_QQ = BASE + 26;
    public static final int FINGER_VERIFY_NO_UI = BASE + 27;
    public static final int FINGER_CANCEL_VERIFY_NO_UI = BASE + 28;
    public static final int FINGER_LOGIN = BASE + 29;
    public static final int BIND_SINA = BASE + 5;
    public static final int OFF_ACCOUNT = BASE + 30;
    public static final int UNBIND_SINA = BASE + 31;
    public static final int GATEWAY_LOGIN = BASE + 32;
    /**
     * 授权快速登录
     */
    public static final int AUTH_LOGIN = BASE + 33;
    /**
     * 账号密码登录
     */
    public static final int ACCOUNT_LOGIN = BASE + 34;

    /**
     * Value 4. It is used only to size the recycle pool, giving MAX_POOL_SIZE 3.
     */
    private static final int DEFAULT_LEVEL = 1 << 2;

    /**
     * Null after recycle, and possibly null after reading from a parcel that held no bundle.
     */
    private Bundle params;

    private int id;

    @Override
    public String toString() {
        // A null bundle is printed as an empty string instead of "null".
        return "Request{" +
                "mOperate=" + id +
                ", mParams=" + (params != null ? params.toString() : "") +
                '}';
    }

    /**
     * Instances come only from Builder.create, obtainRecycled, or the parcel constructor used by
     * CREATOR.
     */
    private Request() {
    }

    public int getOperate() {
        return id;
    }

    public Bundle getParams() {
        return params;
    }


    public static class Builder {

        /**
         * Operation used when setOperate is never called.
         */
        private int id = LOGIN;

        private Bundle extra;

        private String phoneNumber;

        /**
         * Built-in default logo. It is used only while LoginSdk's logo is -1 or 0.
         */
        private int logoResId = R.drawable.loginsdk_account_newlogin_logo;

        private String businessShieldParams;

        /**
         * 是否显示关闭按钮
         */
        private boolean closeButtonEnable = true;

        /**
         * 是否显示三方登录入口
         */
        private boolean socialEntranceEnable = true;

        /**
         * 是否显示手机号登录入口
         */
        private boolean phoneLoginEnable = true;
        /**
         * 登录界面 - 是否显示忘记密码按钮
         */
        private boolean forgetPwdEnable = true;
        /**
         * 登录界面 - 是否显示注册账号入口
         */
        private boolean registEnable = true;
        /**
         * 注册界面 - 是否显示登录入口
         */
        private boolean loginEnable = true;
        /**
         * 登录界面 - 是否显示账户登录方式切换入口
         */
        private boolean accountLoginSwitchEnable = false;

        /**
         * 登录成功跳转页面
         */
        private String loginFinishJumpActivity = "";

        /**
         * 登录成功延迟finish
         */
        private boolean waitSecondsAfterLoginSucceed = false;
        /**
         * 是否需要清除记住密码默认false
         */
        private boolean clearRememberEnable = false;
        /**
         * 保存的登录用户名
         */
        private String loginRememberName = "";

        /**
         * 是否需要去掉指纹登录入口
         */
        private boolean hideFingerEnable = false;

        /**
         * 是否显式设置了三方登录入口
         */
        private boolean socialEntranceExplicit = false;

        /**
         * 金融登录地址
         */
        private String financeLoginUrl;
        /**
         * 金融注册地址
         */
        private String financeRegisterUrl;
        /**
         * 要跳转的地址
         */
        private String jumpLoginUrl;
        /**
         * 要跳转地址的标题
         */
        private String jumpLoginTitle;
        /**
         * 授权请求的应用来源
         */
        private String authAppName;

        /**
         * This getter can overwrite the field. When LoginSdk holds a logo other than -1 or 0, it
         * replaces both the default and any value from setLogoResId. If LoginSdk's logo is 0, the
         * builder's own value is returned; if it is 42, 42 is returned whatever was set here.
         */
        public int getLogoResId() {
            if (LoginSdk.getLogoResId() != -1 && LoginSdk.getLogoResId() != 0) {
                logoResId = LoginSdk.getLogoResId();
            }
            return logoResId;
        }

        @CheckResult
        public Builder setOperate(@Operate int id) {
            this.id = id;
            return this;
        }

        /**
         * 设置登录界面的logo
         */
        @CheckResult
        public Builder setLogoResId(@DrawableRes int logo) {
            // The same precedence is applied at set time. create calls getLogoResId again, so a
            // registration that happens after this call still overrides the logo.
            if (LoginSdk.getLogoResId() != -1 && LoginSdk.getLogoResId() != 0) {
                logoResId = LoginSdk.getLogoResId();
            } else {
                logoResId = logo;
            }
            return this;
        }

        /**
         * 控制左上角关闭按钮是否可见
         */
        @CheckResult
        public Builder setCloseButtonEnable(boolean enabled) {
            closeButtonEnable = enabled;
            return this;
        }

        @CheckResult
        public Builder setSocialEntranceEnable(boolean enabled) {
            // Stored under the is_social_entrance_enable key by create.
            socialEntranceEnable = enabled;
            socialEntranceExplicit = true;
            return this;
        }

        /**
         * 控制登录界面使用手机号登录的入口是否可见
         */
        @CheckResult
        public Builder setPhoneLoginEnable(boolean enabled) {
            phoneLoginEnable = enabled;
            return this;
        }

        /**
         * 控制登录界面忘记密码按钮是否可见
         */
        @CheckResult
        public Builder setForgetPwdEnable(boolean enabled) {
            forgetPwdEnable = enabled;
            return this;
        }

        /**
         * 控制登录界面注册账号入口是否可见
         */
        @CheckResult
        public Builder setRegistEnable(boolean enabled) {
            registEnable = enabled;
            return this;
        }

        /**
         * 控制注册界面 已有账号登录 入口是否可见
         */
        @CheckResult
        public Builder setLoginEnable(boolean enabled) {
            loginEnable = enabled;
            return this;
        }

        /**
         * 控制登录界面账户登录方式切换（密码登录，验证码登录）的入口是否可见
         */
        @CheckResult
        public Builder setAccountLoginSwitchEnable(boolean enabled) {
            accountLoginSwitchEnable = enabled;
            return this;
        }

        /**
         * Written to the bundle only when non-null, so an absent key means it was never set.
         */
        public Builder setBusinessShieldParams(String params) {
            businessShieldParams = params;

            return this;
        }

        /**
         * 设置附加参数
         */
        @CheckResult
        public Builder setExtra(Bundle params) {
            extra = params;

            return this;
        }

        /**
         * Written only when non-empty, unlike most string options, which are put even when null.
         */
        public Builder setPhoneNumber(String phoneNo) {
            phoneNumber = phoneNo;

            return this;
        }


        /**
         * 设置登录成功后跳转的activity
         *
         * @param activity 登录成功后跳转的activity
         * @return Builder Builder
         */
        @Deprecated
        public Builder setLoginFinishJumpActivity(Class<? extends Activity> activity) {
            // activity must be non-null. Only the class name string is kept. For local or
            // anonymous classes getCanonicalName returns null, and that null is stored as is.
            loginFinishJumpActivity = activity.getCanonicalName();
            return this;
        }

        /**
         * 设置登录成功后是否延迟finish
         *
         * @param waitSeconds 登录成功后是否延迟finish，默认false
         * @return Builder
         */
        public Builder setWaitSecondsAfterLoginSucceed(boolean waitSeconds) {
            waitSecondsAfterLoginSucceed = waitSeconds;
            return this;
        }

        /**
         * 金融登录地址
         *
         * @param financeLoginUrl 金融登录地址
         */
        public Builder setFinanceLoginUrl(String financeLoginUrl) {
            this.financeLoginUrl = financeLoginUrl;
            return this;
        }

        /**
         * 金融注册地址
         *
         * @param financeRegisterUrl 金融注册地址
         */
        public Builder setFinanceRegisterUrl(String financeRegisterUrl) {
            this.financeRegisterUrl = financeRegisterUrl;
            return this;
        }


        /**
         * 要跳转的地址
         *
         * @param url 要跳转的地址
         */
        public Builder setJumpLoginUrl(String url) {
            this.jumpLoginUrl = url;
            return this;
        }

        /**
         * 要跳转地址的标题
         *
         * @param title 要跳转地址的标题
         */
        public Builder setJumpLoginTitle(String title) {
            this.jumpLoginTitle = title;
            return this;
        }

        /**
         * 是否需要清除保存到本地的用户手机号 和密码
         *
         * @param clearRemember 是否需要清除保存到本地的用户手机号 和密码
         */
        public Builder setIsNeedClearRemember(boolean clearRemember) {
            this.clearRememberEnable = clearRemember;
            return this;
        }

        /**
         * 保存的登录用户名
         *
         * @param name 保存的登录用户名
         */
        public Builder setLoginRememberName(String name) {
            this.loginRememberName = name;
            return this;
        }

        /**
         * 设置是否需要在登录界面不显示指纹登录入口
         *
         * @param needHideFinger 是否需要去掉指纹登录入口
         */
        public Builder setIsNeedHideFinger(boolean needHideFinger) {
            this.hideFingerEnable = needHideFinger;
            return this;
        }

        /**
         * 授权请求的应用来源
         */
        public Builder setAuthAppName(String appName) {
            this.authAppName = appName;
            return this;
        }

        /**
         * Each call builds a new Request and Bundle and does not draw from the recycle pool, so
         * one Builder can produce several independent requests.
         */
        public Request create() {
            Request request = new Request();
            Bundle params = new Bundle();
            if (businessShieldParams != null) {
                params.putString("com.dortefen:loginsdk:business_shield_params", this.businessShieldParams);
            }
            params.putInt("com.dortefen:loginsdk:logo_res", getLogoResId());
            params.putBoolean("com.dortefen:loginsdk:is_close_enable", closeButtonEnable);
            params.putBoolean("com.dortefen:loginsdk:is_social_entrance_enable", socialEntranceEnable);
            // Key names do not follow field names and must match the reading side exactly.
            // registEnable goes under is_login_register_enable, loginEnable under
            // is_register_login_enable, and phoneLoginEnable under is_login_login_enable.
            params.putBoolean("com.dortefen:loginsdk:is_login_register_enable", this.registEnable);
            params.putBoolean("com.dortefen:loginsdk:is_register_login_enable", this.loginEnable);
            params.putBoolean("com.dortefen:loginsdk:is_login_login_enable", phoneLoginEnable);
            params.putBoolean("com.dortefen:loginsdk:is_login_forget_pwd_enable", forgetPwdEnable);
            params.putString("com.dortefen:loginsdk:login_finish_jump", this.loginFinishJumpActivity);
            params.putBoolean("com.dortefen:loginsdk:is_is_wait_seconds_before_finish_ui", this.waitSecondsAfterLoginSucceed);
            params.putBoolean("com.dortefen:loginsdk:is_account_login_switch_enable", this.accountLoginSwitchEnable);
            params.putBoolean("com.dortefen:loginsdk:is_need_clear_remember", this.clearRememberEnable);
            params.putString("com.dortefen:loginsdk:login_remember_name", this.loginRememberName);
            params.putBoolean("com.dortefen:loginsdk:is_need_hide_finger", this.hideFingerEnable);

            // These five strings are put even when null. The keys are then always present, so a
            // reader cannot use containsKey to tell whether they were set.
            params.putString("com.dortefen:loginsdk:finance_login_adurl", this.financeLoginUrl);
            params.putString("com.dortefen:loginsdk:finance_reigst_adurl", this.financeRegisterUrl);
            params.putString("com.dortefen:loginsdk:web_jump_url", this.jumpLoginUrl);
            params.putString("com.dortefen:loginsdk:web_jump_title", this.jumpLoginTitle);
            params.putString("com.dortefen:loginsdk:auth_app_source", this.authAppName);

            if (!TextUtils.isEmpty(phoneNumber)) {
                params.putString("com.dortefen:loginsdk:business_with_phone_number", phoneNumber);
            }
            // putAll runs last, so any same-named key in extra, including the logo or UI flags,
            // replaces the value written above.
            if (extra != null) {
                params.putAll(extra);
            }
            request.params = params;
            request.id = this.id;
            return request;
        }

    }

    /**
     * Link to the next pooled instance. It is non-null only while this Request sits inside the
     * free list.
     */
    Request nextRecycled;
    private static int recycledCount = 0;
    private static Request recycledHead;
    /**
     * 4 - 1, so at most 3 instances are pooled; further recycled instances are simply dropped.
     */
    private static final int MAX_POOL_SIZE = DEFAULT_LEVEL - 1;
    private static final Object POOL_LOCK = new Object();

    /**
     * Pops the list head under the lock and detaches it so it no longer references the rest of the
     * list. Logging happens inside the lock. On an empty pool it falls back to a new instance,
     * whose id is 0 rather than BASE.
     */
    private static Request obtainRecycled() {
        Request request = null;
        synchronized (POOL_LOCK) {
            if (recycledHead != null) {
                request = recycledHead;
                recycledHead = request.nextRecycled;
                request.nextRecycled = null;
                recycledCount--;
                LOGGER.log("Obtain recycled request");
            }
        }

        if (request == null) {
            LOGGER.log("No recycled request, make new instance");
            request = new Request();
        }

        return request;
    }

    /**
     * Resets the id to BASE, which is LOGIN, and drops params before pooling. The params are
     * cleared even when the pool is full and the instance is not kept, so callers must not use the
     * request afterwards.
     */
    void recycle() {
        id = BASE;
        this.params = null;

        synchronized (POOL_LOCK) {
            if (recycledCount < MAX_POOL_SIZE) {
                this.nextRecycled = recycledHead;
                recycledHead = this;
                recycledCount++;
            }
        }

        LOGGER.log("Request recycled");
    }


    /**
     * Parcel reads always create a new instance through the protected constructor and never use
     * the recycle pool.
     */
    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel source) {
            return new Request(source);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 signals that the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the read order in the Parcel constructor: id first, bundle
        // second.
        dest.writeInt(this.id);
        dest.writeBundle(this.params);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected Request(Parcel in) {
        this.id = in.readInt();
        // readBundle gets the class loader of Request.class, and params may come back null.
        this.params = in.readBundle(Request.class.getClassLoader());
    }
}
