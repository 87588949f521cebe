/*
 * Wraps the login SDK as static helpers and turns its callbacks into RxBus events. initLoginConfig
 * must run first: it keeps the context, registers the SDK with the static config and registers
 * mLoginCallback with LoginClient. The other public helpers delegate straight to LoginClient.
 * mLoginCallback is the shared hub for results. A login becomes LoginSucceedEvent plus
 * UpdateEvent, or LoginFailedEvent. An SMS result is stored under "sms_token_code" and posted as
 * SMSCodeEvent. A successful logout clears cached user fields through resetInformation.
 */
package com.dortefen.magicalinsurance.login.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.loginsdk.external.ILoginAction;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.magicalinsurance.login.event.LoginFailedEvent;
import com.dortefen.magicalinsurance.login.event.LoginSucceedEvent;
import com.dortefen.magicalinsurance.login.event.SMSCodeEvent;
import com.dortefen.magicalinsurance.res_lib.bean.UpdateEvent;

public final class LoginSdkConfig {

        private static final String TAG = "LoginSdkConfig";

        /**
         * Set by initLoginConfig and read by onUnBindPhoneFinished to log out; it stays null until
         * initLoginConfig runs.
         */
        @SuppressLint("StaticFieldLeak")
        private static Context mContext;


        private static final String PRODUCT_ID = "58-shenqibao";


        /**
         * Built once when the class loads, before initLoginConfig hands it to the SDK.
         */
        private static LoginSdk.LoginConfig mLoginConfig = new LoginSdk.LoginConfig()//
                .setLogLevel(Log.VERBOSE)//
                .setProductId(PRODUCT_ID)//
                .setBizPath("58")//
                .setBizDomain(".58insure.com")
                .setLoginActionLog(new ILoginAction() {
                    @Override
                    public void writeActionLog(String actionCode, String s, String... strings) {
                    }
                });//

        /**
         * init with login sdk config.
         *
         * @param context {@link Context}
         */
        public static void initLoginConfig(Context context) {
            mContext = context;
            // The SDK receives the application context, while mContext keeps the context the
            // caller passed.
            com.dortefen.loginsdk.external.LoginSdk.register(context.getApplicationContext(), mLoginConfig);
            // Without this registration, none of the handlers in mLoginCallback are attached to
            // LoginClient.
            LoginClient.register(mLoginCallback);
        }

        /**
         * request the verification code .
         *
         * @param activity {@link Activity}
         * @param phone    the mobile number you want to send sms.
         */
        public static void requestSMSCode(Activity activity, String phone) {
            // Makes the same call as LoginPresenter.requestCaptcha. The "sms_token_code" that a
            // later login needs is written only when onSMSCodeSendFinished reports success.
            LoginClient.requestPhoneCodeForLogin(activity, phone);
        }

        /**
         * @param context {@link Context}
         * @return The user-defined PPU Ticket.
         */
        public static String getUserPPU(Context context) {
            // Asks LoginClient on every call for the ticket named "PPU" under a fixed domain.
            return LoginClient.getTicket(context, "58insure.com", "PPU");
        }

        /**
         * @param context {@link Context}
         * @return The user phone with the login sdk.
         */
        public static String getPhoneNumber(Context context) {
            return LoginClient.getUserPhone(context);
        }

        /**
         * @param context {@link Context}
         * @return user id
         */
        public static String getUserId(Context context) {
            return LoginClient.getUserID(context);
        }

        /**
         * @param context {@link Context}
         * @return 判断用户是否处于登录状态
         */
        public static boolean isLogin(Context context) {
            return LoginClient.isLogin(context);
        }

        /**
         * logout the account with LoginSdk.
         *
         * @param context {@link Context}
         */
        public static void logoutAccount(Context context) {
            LoginClient.logoutAccount(context);
        }


        /**
         * 默认接口 回调登陆。
         */
        private static LoginCallback mLoginCallback = new SimpleLoginCallback() {
            @Override
            public void onLoginFinished(boolean success, String msg, @Nullable LoginSDKBean bean) {
                super.onLoginFinished(success, msg, bean);
                // A null bean counts as failure even when success is true. The failure event then
                // carries an empty message, since there is no bean error text to read.
                if (bean == null) {
                    RxBus.get().post(new LoginFailedEvent(""));
                    return;
                }
                if(success){
                    // The user id is written before either event is posted.
                    KV.getInstance("login").put("user_id",bean.getUserId());
                    // An isreg of 1 yields "1"; any other value, such as 0 or 2, yields "0".
                    String action = bean.getIsreg()==1?"1":"0";
                    RxBus.get().post(new LoginSucceedEvent(action));
                    // UpdateEvent is posted after LoginSucceedEvent, so it follows both the
                    // user-id write and the login event.
                    RxBus.get().post(new UpdateEvent());
                }else{
                    // The failure message comes from the bean's error text, not from the msg
                    // argument.
                    RxBus.get().post(new LoginFailedEvent(bean.getErrorMsg()));
                }
            }

            @Override
            public void onLogoutFinished(boolean success, String msg) {
                super.onLogoutFinished(success, msg);

                // Cached user data is cleared only when logout succeeds; a failed logout changes
                // nothing and posts no event.
                if (success) {
                    //清空所有的信息
                    resetInformation();
                    RxBus.get().post(new UpdateEvent());
                }
            }

            @Override
            public void onBindPhoneFinished(boolean success, String msg) {
                super.onBindPhoneFinished(success, msg);
            }

            @Override
            public void onUnBindPhoneFinished(boolean success, String msg) {
                super.onUnBindPhoneFinished(success, msg);

                //解绑后登出用户，跳转到登录的页面
                if (!success) {
                    return;
                }
                // This needs mContext to have been set by initLoginConfig. The route opened next
                // is one that LoginInterceptor lets through without a login.
                logoutAccount(mContext);
                ARouter.getInstance().build("/login/homepage").navigation();
            }

            @Override
            public void onSMSCodeSendFinished(boolean success, String msg, VerifyMsgBean verifyMsgBean) {
                super.onSMSCodeSendFinished(success, msg, verifyMsgBean);
                if (success) {
                    // On success verifyMsgBean must be non-null, since its token is read here.
                    // LoginPresenter.requestLogin later passes this token back to the SDK.
                    KV.getInstance("login").put("sms_token_code", verifyMsgBean.getTokenCode());
                    Log.i(TAG, "onSMSCodeSendFinished: obtain code successfully");
                } else {
                    Log.i(TAG, "onSMSCodeSendFinished: obtain code failed ---" + msg);
                }
                // The event is posted for both outcomes, so subscribers must check isSuccess
                // before using verifyMsgBean.
                RxBus.get().post(new SMSCodeEvent(success, msg, verifyMsgBean));
            }
        };

    /**
     * Blanks the login ids and the "user_info" profile fields. Strings become empty, flags become
     * false and card_count becomes 0. Entries are overwritten with these values rather than
     * removed.
     */
    private static void resetInformation() {
        KV.getInstance("login").put("ppu","");
        KV.getInstance("login").put("user_id","");

        //认证及签约状态
        KV.getInstance("user_info").put("has_trade_password",false);
        KV.getInstance("user_info").put("card_count",0);

        //获取用户个人信息数据
        KV.getInstance("user_info").put("mobile","");
        KV.getInstance("user_info").put("nick_name","");
        KV.getInstance("user_info").put("sign_status","");
        KV.getInstance("user_info").put("sign_status_description","");
        KV.getInstance("user_info").put("avatar_url","");
        KV.getInstance("user_info").put("is_hide_income",false);
    }


}
