/*
 * Drives operator login and mobile verification over three SDKs: AuthnHelper, CtgAuth and
 * MobileManager. login and verifyMobile choose a path from AuthConfig's login type and
 * SimOperatorHelper's network type, and loginWithCustomButton wires a CtgAuth button to the
 * MobileManager path. Almost every SDK result is packed into a Message with a Bundle and posted to
 * handler, which turns it into one call on the single stored AuthCallback; results therefore
 * arrive on the handler's thread and go to whichever callback was stored last. One instance is
 * created lazily by getInstance and shared across the process.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.com.chinatelecom.gateway.lib.auth.CtgAuth;
import cn.com.chinatelecom.gateway.lib.auth.LoginListener;
import cn.com.chinatelecom.gateway.lib.auth.PreCodeListener;
import cn.com.chinatelecom.gateway.lib.auth.StatusListener;
import cn.com.chinatelecom.gateway.lib.ui.CTGACCustomButton;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.MobileManager;
import com.dortefen.wmda.autobury.WmdaAgent;
import com.dortefen.xxzl.ianus.ui.PermissionActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录
 */
public class OperatorAuthManager {

    /**
     * The what codes that handler tells apart; each one pairs with the Bundle keys its sender
     * fills in.
     */
    public static int MSG_TOKEN_SUCCESS = 100;//token接口返回成功
    public static int MSG_TOKEN_FAILURE = 101;//token接口返回失败

    public static int MSG_ACCESS_CODE_SUCCESS = 102;//获取到预取号成功
    public static int MSG_ACCESS_CODE_FAILURE = 103;//获取到预取号失败

    public static int MSG_STATUS_SUCCESS = 104;//获取到手机卡状态成功
    public static int MSG_STATUS_FAILURE = 105;//获取到手机卡状态失败

    private static final String TAG = "e";

    private AuthnHelper authnHelper; //移动的sdk
    private CtgAuth ctgAuth; //电信的sdk
    private Context appContext;

    private static OperatorAuthManager instance;
    /**
     * Set by login, verifyMobile or loginWithCustomButton and read by handler; a newer call
     * replaces it, so results still pending from an earlier call go to the newer callback. It has
     * to be set before any result is posted.
     */
    private AuthCallback callback;


    /**
     * Receives results of CtgAuth.getMobileVerifyCode; both outcomes first report the status code
     * under "ty", then post to handler.
     */
    PreCodeListener preCodeListener = new PreCodeListener() {

        /**
         *预隐码接口，返回失败
         */
        @Override
        public void onFail(int statusCode, String message) {
            CaptchaReporter.reportState("ty",String.valueOf(statusCode));
            Message msg = new Message();
            msg.arg1 = 1;
            msg.what = MSG_ACCESS_CODE_FAILURE;
            Bundle bundle = new Bundle();
            bundle.putInt("code", statusCode);
            bundle.putString("resultDesc", message);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        /**
         *预隐码接口，返回成功
         */
        @Override
        public void onSuccess(int statusCode, String accessCode, String message, String operatorType, long expiredTime) {
            CaptchaReporter.reportState("ty",String.valueOf(statusCode));
            Message msg = new Message();
            msg.arg1 = 1;
            // The access code travels under "accessCode"; handler hands it to onVerifyFailed as
            // msg, where the receiver checks it through verifySession.
            msg.what = MSG_ACCESS_CODE_SUCCESS;
            Bundle bundle = new Bundle();
            bundle.putInt("code", statusCode);
            bundle.putString("accessCode", accessCode);
            bundle.putString("successChannel", "ty");
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     *移动的onGetTokenComplete走到这里
     */
    TokenListener tokenListener = new TokenListener() {

        // 获取Token回调接口
        @Override
        public void onGetTokenComplete(JSONObject jsonObject) {
            // A null result is ignored, and a JSONException from getString (a missing "token" or
            // "authType") is only printed; in both cases nothing is posted and the callback is
            // never called.
            if (null != jsonObject) {
                AdLog.logError("wfqa", "移动SDK回调:" + jsonObject.optInt("resultCode"));
                try {
                    int resultCode = jsonObject.optInt("resultCode");
                    CaptchaReporter.reportState("yd",String.valueOf(resultCode));
                    // 103000 is the code treated as success here; any other code, including 0 from
                    // optInt when resultCode is missing, goes to the failure branch with
                    // resultDesc.
                    if (103000 == resultCode) {//返回成功
                        String token = jsonObject.getString("token");
                        String authType = jsonObject.getString("authType");
                        String successChannel="yd";
                        // authType "7" sets the channel to "ydSms" instead of "yd"; that channel
                        // string reaches AuthCallback.onSuccess.
                        if ("7".equals(authType)){
                            successChannel="ydSms";
                        }
                        Message msg = new Message();
                        msg.what = MSG_TOKEN_SUCCESS;
                        msg.arg1 = 2;
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", resultCode);
                        bundle.putString("token", token);
                        bundle.putString("successChannel",successChannel);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        String resultMsg = jsonObject.optString("resultDesc");
                        Message msg = new Message();
                        msg.arg1 = 2;
                        msg.what = MSG_TOKEN_FAILURE;
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", resultCode);
                        bundle.putString("resultDesc", resultMsg);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * 初始化sdk
     */
    private OperatorAuthManager(Context mContext) {
        // Keeps only the application context, so the singleton does not hold on to an Activity;
        // the "lt" app id and key for SDKManager.init are read from SdkConfig once, here.
        appContext = mContext.getApplicationContext();
        //初始化电信的sdk
        ctgAuth = CtgAuth.getInstance();
        //初始化移动联通的sdk
        authnHelper = AuthnHelper.getInstance(mContext.getApplicationContext());
        authnHelper.setDebugMode(true);
        AdLog.logDebug("unicom", SdkConfig.getInstance().getLtAppId());
        SDKManager.init(mContext, SdkConfig.getInstance().getLtAppId(), SdkConfig.getInstance().getLtAppKey());

    }

    /**
     * Throws for a null context. Otherwise it creates the instance on first use, and on every call
     * refreshes appContext and re-runs CtgAuth.init when both "ty" app id and key are non-empty,
     * so keys set after the first call are still applied.
     */
    public static OperatorAuthManager getInstance(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("传入的Context参数不应该为null.");
        }

        if (instance == null) {
            instance = new OperatorAuthManager(context);
        }
        instance.appContext = context.getApplicationContext();
        String appId = SdkConfig.getInstance().getTyAppId();
        String appKey = SdkConfig.getInstance().getTyAppKey();

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            instance.ctgAuth.init(context, appId, appKey);
        }
        return instance;
    }


    /**
     * MobileManager path: success posts MSG_TOKEN_SUCCESS with response.toString() as the token
     * and channel "lt". Failure posts MSG_TOKEN_FAILURE with the code and message, which handler
     * reports with channel "yd".
     */
    private void requestAuthoriseCode() {

        MobileManager manager = new MobileManager.MobileBuilder()
                .setMode(1)
                .setTimeOut(60)
                .build();
        manager.getAuthoriseCode(1, new CallBack<Object>() {
            @Override
            public void onFailed(int code, int status, String msg) {
                AdLog.logInfo("lt msg= " + msg + " code=" + code + " status=" + status);
                Message msgInfo = new Message();
                msgInfo.arg1 = 2;
                msgInfo.what = MSG_TOKEN_FAILURE;
                Bundle bundle = new Bundle();
                bundle.putInt("code", code);
                bundle.putString("resultDesc", msg);
                msgInfo.setData(bundle);
                handler.sendMessage(msgInfo);

            }

            @Override
            public void onSuccess(int code, String msg, int status, Object response, String seq) {
                AdLog.logInfo("lt msg= " + msg + " code=" + code);
                AdLog.logInfo("lt status= " + status + " seq = " + seq);
                //处理获取到的authorizecode response
                Message msgInfo = new Message();
                msgInfo.what = MSG_TOKEN_SUCCESS;
                msgInfo.arg1 = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("code", code);
                bundle.putString("token", response.toString());
                bundle.putString("successChannel", "lt");
                msgInfo.setData(bundle);
                handler.sendMessage(msgInfo);
            }


        });
    }


    /**
     * Passes the button and listener straight to CtgAuth; neither callback nor handler is
     * involved.
     */
    public void loginWithButton(CTGACCustomButton button, LoginListener listener) {
        ctgAuth.loginWithBtn(appContext, button, listener);
    }


    /**
     * 获取手机卡状态
     */
    private void checkMobileStatus(String channel) {
        // The request always goes to CtgAuth; channel is only carried through the Bundle so that
        // onPhoneResult tells whether the "ty" or "lt" path asked.
        ctgAuth.getGetMobileStatus(appContext, new StatusListener() {
            @Override
            public void onFail(int statusCode, String message) {
                CaptchaReporter.reportState("ty",String.valueOf(statusCode));
                AdLog.logError("wfqa", statusCode + "====" + message);
                Message msg = new Message();
                msg.what = MSG_STATUS_FAILURE;
                Bundle bundle = new Bundle();
                bundle.putString("resultDesc", message);
                bundle.putString("channel", channel);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, String message, String desenPhone, String operatorType) {
                AdLog.logError("wfqa", statusCode + "====" + message + "====" + desenPhone + "====" + operatorType + "====");
                CaptchaReporter.reportState("ty",String.valueOf(statusCode));
                // No number is assumed when the masked phone is empty or "0". For example, desenPhone =
                // "0" gives isHasNum = false.
                boolean isHasNum = !(TextUtils.isEmpty(desenPhone) || "0".equals(desenPhone));
                Message msg = new Message();
                msg.what = MSG_STATUS_SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isHasNum",isHasNum);
                bundle.putString("desenPhone", desenPhone);
                bundle.putString("channel", channel);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 请求token
     */
    private void requestToken(String appId, String appKey, String flag, TokenListener listener) {


        // getTokenExp runs once the permission request answers, whatever the answer; its result
        // reaches the given listener.
        PermissionActivity.requestPermission(appContext,new String[]{Manifest.permission.READ_PHONE_STATE},new PermissionActivity.PermissionResultCallback(){

            @Override
            public void onResult(boolean isAllowerPermission) {
                authnHelper.getTokenExp(appId, appKey, flag, listener);
            }

        });
    }


    /**
     * loginType "1" checks phone status for "ty", "2" takes startQuickLogin, "3" checks status for
     * "lt", and any other value, null included, picks a path from the network type.
     */
    public void login(AuthCallback callback) {
        this.callback = callback;
        String loginType = AuthConfig.getInstance(appContext).getLoginType();
        if ("1".equals(loginType)) {
            checkMobileStatus("ty");
        } else if ("2".equals(loginType)) {
            startQuickLogin();
        } else if ("3".equals(loginType)) {
            checkMobileStatus("lt");
        } else {
            loginByOperator();
        }
    }


    private void preLoginAndFetchToken(int startType) {
        String appId = SdkConfig.getInstance().getYdAppId();
        String appKey = SdkConfig.getInstance().getYdAppKey();
        // The pre-login result is only logged; requestToken starts straight after without waiting
        // for it.
        authnHelper.umcLoginPre(appId, appKey, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (jsonObject != null) {
                    AdLog.logError("wangfang", jsonObject.toString());
                }
            }
        });
        // startType 1 gives flag "3" and any other value gives "32"; startQuickLogin passes 2 when
        // the SIM is ready, so a ready SIM requests with "32".
        String flag = startType == 1 ? "3" : "32";
        requestToken(appId, appKey, flag, tokenListener);
    }


    private void startQuickLogin() {
        AuthConfig authConfig = AuthConfig.getInstance(appContext);
        int checkType = 0;
        if (authConfig.isSimReady()) {
            checkType = 2;
        } else {
            checkType = 1;
        }
        preLoginAndFetchToken(checkType);
    }

    /**
     * 界面上使用电信的button登录
     */
    public void loginWithCustomButton(CTGACCustomButton button, LoginListener listener) {

        // Replaces the shared callback with an adapter onto listener, so the result of the click
        // below, and any result still pending from an earlier login, reaches listener.onFail or
        // listener.onSuccess with an empty third argument. Phone-result and verify events fall to
        // the empty defaults.
        callback = new AuthCallback() {
            @Override
            public void onFailed(int code, String msg, String channel) {
                listener.onFail(code, msg);
            }

            @Override
            public void onSuccess(int code, String token, String channel, String extra) {
                listener.onSuccess(code, token, "");
            }
        };

        ctgAuth.loginWithBtn(appContext, button, null);

        //设置按钮点击的行为
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click records the view with WmdaAgent, then asks MobileManager for an
                // authorise code, whose result comes back through handler to the adapter above.
                WmdaAgent.onViewClick(view);
                requestAuthoriseCode();
            }
        });
    }


    /**
     * 请求token，传入callback回调
     */
    public void verifyMobile(AuthCallback callback) {
        this.callback = callback;
        int operator = SimOperatorHelper.getNetworkType(appContext);
        String loginType = AuthConfig.getInstance(appContext).getLoginType();
        // Network type 1 uses CtgAuth's pre-code only for login type "1" and otherwise falls
        // through to requestTokenImp. Types 2, 4 and 5 use the pre-code unless the login type is
        // "2", and type 3 uses MobileManager. For example, type 4 with login type "3" calls
        // getMobileVerifyCode, while type 1 with login type "3" reaches requestTokenImp.
        switch (operator) {
            case 1:
                if ("1".equals(loginType)) {
                    ctgAuth.getMobileVerifyCode(appContext, preCodeListener);
                    return;
                }
                break;
            case 2:
            case 4:
            case 5:
                if ("2".equals(loginType)) {
                    break;
                }
                ctgAuth.getMobileVerifyCode(appContext, preCodeListener);
                return;
            case 3:
                requestAuthoriseCode();
                return;
            // Any other network type returns without starting a request, so the callback never
            // hears back.
            default:
                return;
        }
        requestTokenImp();
    }

    /**
     * Type 1 starts the AuthnHelper quick login, and types 2 and 3 check phone status for "ty" and
     * "lt". Types 4 and 5 call onCheckSim at once on the current thread, bypassing handler. Any
     * other type does nothing, so the callback gets no result.
     */
    private void loginByOperator() {
        int networkType = SimOperatorHelper.getNetworkType(appContext);
        AdLog.logError("wf", "检测的手机卡==" + networkType);

        switch (networkType) {
            case 1:
                AdLog.logError("wfqa", "移动快捷的登录");
                startQuickLogin();
                break;

            case 2:
                checkMobileStatus("ty");
                break;

            case 3:
                checkMobileStatus("lt");
                break;

            case 4:
            case 5:
                AdLog.logError("wf","检测的手机卡=="+networkType);
                callback.onCheckSim();
                break;
        }
    }

    /**
     * 申请读取手机状态权限后请求token
     */
    private void requestTokenImp() {

        // Asks for READ_PHONE_STATE, then, whatever the answer, calls getTokenImp with
        // AuthConfig's app key and secret as id and key, delivering the result to tokenListener.
        PermissionActivity.requestPermission(appContext,new String[]{Manifest.permission.READ_PHONE_STATE},new PermissionActivity.PermissionResultCallback (){

            @Override
            public void onResult(boolean isAllowerPermission) {
                String appId = AuthConfig.getInstance(appContext).getAppKey();
                String appKey = AuthConfig.getInstance(appContext).getAppSecret();
                authnHelper.getTokenImp(appId, appKey, tokenListener);
            }
            
        });
    }




    /**
     * new Handler() binds to the Looper of the thread that first builds the instance through
     * getInstance. That call therefore needs a thread with a Looper, and every result below is
     * delivered on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Bundle bundle = msg.getData();
            // Each what code is turned into one AuthCallback call; an unknown code is ignored.
            if (msg.what == MSG_TOKEN_SUCCESS) {
                int code = bundle.getInt("code");
                String token = bundle.getString("token");
                String channel = bundle.getString("successChannel");
                callback.onSuccess(code, token, channel, "");
            } else if (msg.what == MSG_TOKEN_FAILURE) {
                int code = bundle.getInt("code");
                String resultDesc = bundle.getString("resultDesc");
                // Every MSG_TOKEN_FAILURE is reported with channel "yd", including failures posted
                // by requestAuthoriseCode.
                callback.onFailed(code, resultDesc, "yd");
            } else if (msg.what == MSG_ACCESS_CODE_FAILURE) {
                int code = bundle.getInt("code");
                String resultDesc = bundle.getString("resultDesc");
                callback.onFailed(code, resultDesc, "ty");
            } else if (msg.what == MSG_ACCESS_CODE_SUCCESS) {
                int code = bundle.getInt("code");
                String accessCode = bundle.getString("accessCode");
                String channel = bundle.getString("successChannel");
                // A successful pre-code goes to onVerifyFailed, not onSuccess, with the access
                // code as msg and extra "", so the receiver can check it through verifySession.
                callback.onVerifyFailed(code, accessCode, channel, "");
            } else if (msg.what == MSG_STATUS_SUCCESS){
                boolean isHasNum = bundle.getBoolean("isHasNum");
                String desenPhone =  bundle.getString("desenPhone");
                String channel = bundle.getString("channel");
                callback.onPhoneResult(isHasNum,desenPhone,channel);
            }else if (msg.what == MSG_STATUS_FAILURE){
                String msgDesc =  bundle.getString("resultDesc");
                String channel =  bundle.getString("channel");
                // A failed status check is reported like a missing number, with the failure
                // description in the desenPhone argument.
                callback.onPhoneResult(false,msgDesc,channel);
            }
        }
    };

}
