/*
 * Central routing for the login SDK, working in two directions. Outbound, dispatchRequest turns a
 * client Request into an internal activity launch through resolveIntent and buildLoginIntent, or
 * hands third-party operations to ThirdManager. Inbound, the notify methods fan results out to
 * every live LoginCallback from LoginClient.getRegisteredCallback, skipping cleared weak
 * references and returning early when none are registered. Internal pages recover their Request
 * with getRequest and close their loading UI through dismissLoadingAfterDelay, optionally after a
 * one-second DismissTimer. All state is static and shared through LoginClient, LoginPrefs and the
 * manager singletons.
 */
package com.dortefen.loginsdk.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.thirdapi.ThirdManager;
import com.dortefen.loginsdk.report.LoginTimeTracker;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * desc : 登录事件&结果分发者，内部使用，外部通过{@link com.dortefen.loginsdk.external.LoginClient#launch(Context, Request)} and {@link LoginCallback}进行交互
 */
public class LoginDispatcher {

    /**
     * Type codes for notifyCallback, whose switch maps each handled code to one LoginCallback
     * method. Value 6 is not defined. Codes with no case in that switch, such as the reserved ones
     * and CALLBACK_PAGE_FINISHED, reach no callback method.
     */
    public static final int CALLBACK_LOGIN = 0;

    public static final int CALLBACK_LOGOUT = 1;

    public static final int CALLBACK_CHECK_PPU = 2;

    public static final int CALLBACK_BIND_PHONE = 3;

    public static final int CALLBACK_UNBIND_PHONE = 4;

    public static final int CALLBACK_FETCH_USER_INFO = 5;

    public static final int CALLBACK_RESET_PASSWORD = 7;

    public static final int CALLBACK_SOCIAL_ACCOUNT_BOUND = 8;

    public static final int CALLBACK_RESERVED_9 = 9;

    public static final int CALLBACK_QQ_AUTH = 10;

    public static final int CALLBACK_RESERVED_11 = 11;

    public static final int CALLBACK_FACE_UPLOADED = 12;

    public static final int CALLBACK_RESERVED_13 = 13;

    public static final int CALLBACK_RESERVED_14 = 14;

    public static final int CALLBACK_UNBIND_THIRD = 15;

    public static final int CALLBACK_WX_AUTH_UPLOADED = 16;

    public static final int CALLBACK_PAGE_FINISHED = 17;

    public static final int CALLBACK_WEB_RESET_PASSWORD = 18;

    public static final int CALLBACK_FINGER_CANCEL_VERIFY = 19;

    public static final int CALLBACK_FINGER_VERIFY = 20;

    public static final int CALLBACK_OFF_ACCOUNT_FINISHED = 21;

    public static final int CALLBACK_WEB_SET_PASSWORD = 22;

    public static final int CALLBACK_THIRD_LOGIN_BIND = 23;

    public static final int CALLBACK_RESERVED_24 = 24;

    public static final int CALLBACK_RESERVED_25 = 25;

    public static final int CALLBACK_AJK_SWAP_TICKET = 26;

    public static final int CALLBACK_AUTH_FINISHED = 27;

    public static final int CALLBACK_RESERVED_28 = 28;

    /**
     * Used by DismissTimer as both its total duration and its tick interval, so dismissal happens
     * one second after the timer starts.
     */
    public static final long DISMISS_DELAY_MS = 1000L;

    /**
     * Deliver specified request via intent, be sure to check fields needed when implementing
     *
     * @param ctx Context used to invoke target activity, may be application context
     * @param request original request provided by client
     * @return true if dispatch successfully
     */
    public static boolean dispatchRequest(Context ctx, Request request) {
        // A null request fails before any routing or logging of its fields.
        if (request == null) {
            LOGGER.log("dispatcher -- invoke: request == null");
            return false;
        }
        // Third-party operations never open an internal page. ThirdManager handles them with no
        // callback passed from here, and the dispatch is reported as successful regardless of the
        // outcome.
        if (ThirdManager.isThirdPartyOperate(request)) {
            ThirdManager.getInstance().dispatch(request, null);
            return true;
        }
        Intent intent = resolveIntent(ctx, request);
        LOGGER.log("dispatcher -- invoke: requset = " + request.toString());
        // A null intent means resolveIntent found no page for the operate code.
        if (intent == null) {
            return false;
        }
        // startActivity can throw, for example when the target activity cannot be resolved. The
        // exception is logged and turned into a false return instead of propagating.
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            LOGGER.log("调起内部activity发生异常：", e);
            return false;
        }
        return true;
    }

    /**
     * Deprecated overload that forwards with a null bean, so listeners that receive a bean get
     * null.
     */
    @Deprecated
    @UiThread
    public static void notifyCallback(@CallbackTarget int type, boolean success, String msg) {
        notifyCallback(type, success, msg, null);
    }

    @UiThread
    @SuppressLint("SwitchIntDef")
    public static void notifyCallback(@CallbackTarget int type, boolean success, String msg, LoginSDKBean bean) {
        LOGGER.log("notifyCallback:type="+type+",success="+success+",msg="+msg);
        // The time tracker runs for every type, and before the registered-callback check, so it is
        // fed even when nobody is listening. Its request comes from the bean, or is null when no
        // bean is given.
        LoginTimeTracker.onLoginSuccess(success, bean != null ? bean.getRequest() : null);
        WeakReference<LoginCallback>[] callbacks = LoginClient.getRegisteredCallback();
        if (callbacks == null || callbacks.length == 0) {
            LOGGER.log("no registered callback can be found, please make use you've registered SimpleLoginCallback before LoginClient.launch");
            return;
        }
        // For login results LoginCallbackDispatcher is notified once, before the per-callback loop
        // and always with a null bean, while the loop below passes the real bean.
        if (type == CALLBACK_LOGIN) {
            LoginCallbackDispatcher.notifyCallback(CALLBACK_LOGIN, success, msg, null);
        }
        for (WeakReference<LoginCallback> ref : callbacks) {
            // Entries may be null or already collected. Skipping them keeps one released listener
            // from stopping delivery to the rest.
            if (ref == null || ref.get() == null) {
                continue;
            }
            LoginCallback callback = ref.get();
            switch (type) {
                // A login result calls both onLogin58Finished and onLoginFinished on each
                // callback, in that order.
                case CALLBACK_LOGIN:
                    //noinspection deprecation
                    callback.onLogin58Finished(success, msg, bean);
                    callback.onLoginFinished(success, msg, bean);
                    break;
                case CALLBACK_LOGOUT:
                    callback.onLogoutFinished(success, msg);
                    break;
                case CALLBACK_BIND_PHONE:
                    callback.onBindPhoneFinished(success, msg);
                    break;
                case CALLBACK_UNBIND_PHONE:
                    callback.onUnBindPhoneFinished(success, msg);
                    break;
                case CALLBACK_FETCH_USER_INFO:
                    callback.onFetchUserInfoFinished(success, msg, bean);
                    break;
                case CALLBACK_FACE_UPLOADED:
                    callback.onFaceUploaded(success, msg);
                    break;
                case CALLBACK_SOCIAL_ACCOUNT_BOUND:
                    callback.onSocialAccountBound(success, msg);
                    break;
                case CALLBACK_QQ_AUTH:
                    callback.onQQAuthCallback(success, msg);
                    break;
                case CALLBACK_UNBIND_THIRD:
                    callback.onUnbindThird(success, msg);
                    break;
                case CALLBACK_WX_AUTH_UPLOADED:
                    callback.onWXAuthUploaded(success, msg);
                    break;
                case CALLBACK_CHECK_PPU:
                    callback.onCheckPPUFinished(success, msg, bean);
                    break;
                case CALLBACK_RESET_PASSWORD:
                    callback.onResetPasswordFinished(success, msg);
                    break;
                case CALLBACK_WEB_RESET_PASSWORD:
                    callback.onWebResetPasswordFinished(success, msg);
                    break;
                case CALLBACK_WEB_SET_PASSWORD:
                    callback.onWebSetPasswordFinished(success, msg);
                    break;
                case CALLBACK_FINGER_CANCEL_VERIFY:
                    callback.onFingerCancelVerify(success, msg);
                    break;
                case CALLBACK_FINGER_VERIFY:
                    callback.onFingerVerify(success, msg);
                    break;
                case CALLBACK_OFF_ACCOUNT_FINISHED:
                    callback.onOffAccountFinished(success, msg);
                    break;
                case CALLBACK_THIRD_LOGIN_BIND:
                    callback.onThirdLoginBindFinished(success, msg);
                    break;
                case CALLBACK_AJK_SWAP_TICKET:
                    callback.onAjkSwapTicketFinished(success, msg, bean);
                    break;
                case CALLBACK_AUTH_FINISHED:
                    callback.onAuthFinished(success, msg, bean);
                    break;
            }
        }
    }

    /**
     * Dismiss loading dialog, after one second if the request asks for it
     *
     * @param currentContext the context who  represent loginActivity
     * @param bean the returned user info, may be NULL in case of login failure
     * @param request original request provided by client
     * @param loadingDialogs loading dialogs to be dismissed
     * @return the running timer, or null if dismissed immediately
     */
    @CheckResult
    public static CountDownTimer dismissLoadingAfterDelay(Activity currentContext, LoginSDKBean bean, Request request, RequestLoadingView... loadingDialogs) {
        // Only the first loading view is used. Any extra views are ignored, and passing none hands
        // a null view to the handler.
        RequestLoadingView loadingDialog = null;
        if (loadingDialogs.length > 0) {
            loadingDialog = loadingDialogs[0];
        }
        LoginFinishHandler handler = new LoginFinishHandler(currentContext, loadingDialog, request, bean);
        // The request must be non-null because its params are read here. With the wait flag set to
        // true, the handler runs from DismissTimer.onFinish one second later, and the running
        // timer is returned so the caller can keep or cancel it. Otherwise the handler dismisses
        // at once and null is returned.
        if (request.getParams().getBoolean(LoginParamsKey.IS_WAIT_SECONDS_BEFORE_FINISH_UI, false)) {
            LOGGER.log("dismiss ui after one second");
            DismissTimer finisher = new DismissTimer(handler);
            finisher.start();
            return finisher;
        } else {
            handler.dismiss();
            return null;
        }
    }

    @UiThread
    public static LoginSDKBean notifyLoginSuccess(Context ctx, String msg, Request request) {
        LOGGER.log("login success:" + request.toString());
        // The bean is built from the user info UserCenter holds at the time of this call, looked
        // up through the application context. The request must be non-null because it is logged
        // above.
        LoginSDKBean bean = LoginBeanMapper.toLoginBean(UserCenter.getUserInstance(ctx.getApplicationContext()).getUserInfo(), request);
        notifyCallback(CALLBACK_LOGIN, true, msg, bean);
        return bean;
    }

    @UiThread
    public static void notifyLoginFailed(String msg, Request request) {
        // Failure is reported with a null bean, so listeners receive no bean data.
        notifyCallback(CALLBACK_LOGIN, false, msg, null);
    }

    @UiThread
    public static void notifyLoginCancelled(String msg, Request request) {
        if (request != null) {
            LOGGER.log("login cancelled:" + request.toString());
        }
        // Unlike a plain failure, cancellation passes a bean built by createFailedBean from msg
        // and request. The null check above guards only the log line.
        notifyCallback(CALLBACK_LOGIN, false, msg, LoginBeanMapper.createFailedBean(msg, request));
    }

    @UiThread
    public static void notifyPageFinished(String msg, Request request) {
        if (request != null) {
            LOGGER.log("page finished:" + request.toString());
        }
        // Reported with success false and a bean built by createFailedBean from msg and request.
        // The null check above guards only the log line.
        notifyCallback(CALLBACK_PAGE_FINISHED, false, msg, LoginBeanMapper.createFailedBean(msg, request));
    }

    public static void notifyInstantError(@NonNull String errType, @NonNull Request request) {
        // Convenience form with no throwable and no extra data.
        notifyInstantErrorDetailed(errType, request, null, null);
    }

    public static void notifyInstantErrorDetailed(@NonNull String errType, @NonNull Request request, @Nullable Throwable e, @Nullable Map<String, Object> extra) {
        // The request must be non-null: it is logged here, and its operate code is passed to every
        // callback.
        LOGGER.log("notify instantError:" + errType + "|" + request.toString(), e);
        WeakReference<LoginCallback>[] callbacks = LoginClient.getRegisteredCallback();
        if (callbacks == null || callbacks.length == 0) {
            LOGGER.log("no registered callback can be found, please make use you've registered SimpleLoginCallback before LoginClient.launch");
            return;
        }
        for (WeakReference<LoginCallback> ref : callbacks) {
            if (ref == null || ref.get() == null) {
                continue;
            }
            LoginCallback callback = ref.get();
            // Each listener gets the request's operate code rather than the request itself, plus
            // the optional throwable and extra map unchanged.
            callback.onInstantErrorLog(request.getOperate(), errType, e, extra);
        }
    }

    @UiThread
    public static void notifySmsCodeSent(boolean success, String msg, int action, String phoneNum) {
        // The log line includes the phone number. The action is passed through untouched to
        // onSMSCodeSendFinished.
        LOGGER.log("notifySMSCodeSent:" + success + "|" + msg + "|" + phoneNum);
        WeakReference<LoginCallback>[] callbacks = LoginClient.getRegisteredCallback();
        if (callbacks == null || callbacks.length == 0) {
            LOGGER.log("no registered callback can be found, please make use you've registered SimpleLoginCallback before LoginClient.launch");
            return;
        }
        for (WeakReference<LoginCallback> ref : callbacks) {
            if (ref == null || ref.get() == null) {
                continue;
            }
            LoginCallback callback = ref.get();
            callback.onSMSCodeSendFinished(success, msg, action, phoneNum);
        }
    }

    @UiThread
    public static void notifySmsCodeSentBean(boolean success, String msg, VerifyMsgBean data) {
        // A null data writes an empty token code to the log but still reaches listeners as null.
        LOGGER.log("notifySMSCodeSent:" + success + "|" + msg + "|" + (data != null ? data.getTokenCode() : ""));
        WeakReference<LoginCallback>[] callbacks = LoginClient.getRegisteredCallback();
        if (callbacks == null || callbacks.length == 0) {
            LOGGER.log("no registered callback can be found, please make use you've registered SimpleLoginCallback before LoginClient.launch");
            return;
        }
        for (WeakReference<LoginCallback> ref : callbacks) {
            if (ref == null || ref.get() == null) {
                continue;
            }
            LoginCallback callback = ref.get();
            callback.onSMSCodeSendFinished(success, msg, data);
        }
    }

    @UiThread
    public static void notifyAuthTokenFinished(boolean success, String msg, ResponseAuthBean data) {
        // Same fan-out as the SMS variants: a null data writes an empty code to the log and
        // reaches listeners as null.
        LOGGER.log("notifyAuthTokenFinished:" + success + "|" + msg + "|" + (data != null ? data.getCode() : ""));
        WeakReference<LoginCallback>[] callbacks = LoginClient.getRegisteredCallback();
        if (callbacks == null || callbacks.length == 0) {
            LOGGER.log("no registered callback can be found, please make use you've registered SimpleLoginCallback before LoginClient.launch");
            return;
        }
        for (WeakReference<LoginCallback> ref : callbacks) {
            if (ref == null || ref.get() == null) {
                continue;
            }
            LoginCallback callback = ref.get();
            callback.onAuthTokenFinished(success, msg, data);
        }
    }

    /**
     * Resolve internal intent according to request.operate
     *
     * @param ctx Context used to start internal activity
     * @param request Original request provided by client
     * @return fully resolved intent which is ready to start internal activity
     */
    @SuppressLint("SwitchIntDef")
    private static Intent resolveIntent(Context ctx, Request request) {
        Intent starter = null;
        // Operate codes map to pages as follows. Code 1 is resolved dynamically in
        // buildLoginIntent. Codes 3 and 5 share the bind page, 15 and 16 the user-phone page, and
        // 28 and 29 an empty intent. Any other code, for example 4, leaves starter null.
        switch (request.getOperate()) {
            case 1:
                starter = buildLoginIntent(ctx, request);
                break;
            case 2:
                starter = LoginIntents.createRegisterIntent(ctx, request);
                break;
            case 3:
                starter = LoginIntents.createBindIntent(ctx, request);
                break;
            case 5:
                starter = LoginIntents.createBindIntent(ctx, request);
                break;
            case 12:
                starter = LoginIntents.createSocialBindIntent(ctx, request);
                break;
            case 15:
            case 16:
                starter = LoginIntents.createUserPhoneIntent(ctx, request);
                break;
            case 20:
                starter = LoginIntents.createRetrievePasswordIntent(ctx, request);
                break;
            case 21:
                starter = LoginIntents.createPhoneDynamicLoginIntent(ctx, request);
                break;
            case 22:
                starter = LoginIntents.createCommonWebIntent(ctx, request);
                break;
            case 23:
                starter = LoginIntents.createAccountListIntent(ctx, request);
                break;
            case 28:
            case 29:
                starter = LoginIntents.createEmptyIntent(ctx, request);
                break;
            case 31:
                starter = LoginIntents.createOffAccountIntent(ctx, request);
                break;
            case 33:
                starter = LoginIntents.createGatewayLoginIntent(ctx, request);
                break;
            case 34:
                starter = LoginIntents.createAuthLoginIntent(ctx, request);
                break;
            case 35:
                starter = LoginIntents.createUserAccountIntent(ctx, request);
                break;
        }
        // Unsupported codes end here, and dispatchRequest then returns false.
        if (starter == null) {
            LOGGER.log("Request no supported yet:@" + request.toString());
            return null;
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as the application. setFlags replaces any flags the factory had set, and excluding
        // from recents keeps the page out of the recent-tasks list.
        if (!(ctx instanceof Activity)) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }

        // Callers may add their own intent flags as an int under INTENT_FLAGS, and the default of
        // 0 adds nothing. These are OR-ed on top of the flags above: for example, a non-activity
        // context plus FLAG_ACTIVITY_CLEAR_TOP ends with all three flags.
        int extraFlag = request.getParams().getInt(LoginParamsKey.INTENT_FLAGS, 0);
        if (extraFlag != 0) {
            starter.addFlags(extraFlag);
        }

        return starter;
    }

    /**
     * Resolve the concrete login page from the saved login type and the gateway phone number
     *
     * @param ctx Context used to resolve the login page
     * @param originalReq original request from client
     * @return intent of the resolved login page
     */
    private static Intent buildLoginIntent(Context ctx, Request originalReq) {
        Bundle params = originalReq.getParams();
        // A fresh request carries the original params as extra, with the operate code set to the
        // page actually chosen.
        Request.Builder builder = new Request.Builder().setExtra(params);
        // A saved login type of 35 takes precedence: the user account page opens regardless of the
        // gateway phone.
        if (LoginPrefs.getLoginType() == 35) {
            return LoginIntents.createUserAccountIntent(ctx, builder.setOperate(35).create());
        }
        // With no gateway phone number, fall back to phone dynamic login (21). With one, open
        // gateway login (33).
        if (TextUtils.isEmpty(GatewayManager.getInstance().getPhone())) {
            return LoginIntents.createPhoneDynamicLoginIntent(ctx, builder.setOperate(21).create());
        }
        return LoginIntents.createGatewayLoginIntent(ctx, builder.setOperate(33).create());
    }

    /**
     * Get request from internal intent
     *
     * @param internal should be intent received by internal activity
     * @return parsed request
     */
    public static Request getRequest(Intent internal) {
        Request r = null;
        try {
            // Reading the parcelable can throw, for example on a null intent or a bad parcel. Any
            // exception is logged and treated as a missing request.
            r = internal.getParcelableExtra("request");
        } catch (Exception e) {
            LOGGER.log("get Request from intent failed,", e);
        }
        // Callers never get null: a missing request becomes a default one with operate 1, which
        // resolveIntent treats as the login entry.
        if (r == null) {
            LOGGER.log("Illegal request found, create default request for safety");
            r = new Request.Builder().setOperate(1).create();
        }
        return r;
    }

    /**
     * Source-only marker for the type argument of notifyCallback. It declares no members and names
     * no allowed values, so it limits nothing by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.METHOD})
    public @interface CallbackTarget {
    }

    /**
     * One-shot countdown whose only job is to call the handler's dismiss once the delay elapses.
     */
    private static class DismissTimer extends CountDownTimer {

        LoginFinishHandler dismisser;

        public DismissTimer(LoginFinishHandler dismisser) {
            super(DISMISS_DELAY_MS, DISMISS_DELAY_MS);
            this.dismisser = dismisser;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // ignore
        }

        @Override
        public void onFinish() {
            dismisser.dismiss();
        }
    }
}
