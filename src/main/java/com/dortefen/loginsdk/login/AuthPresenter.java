/*
 * Runs an auth request and reports one outcome per request to LoginDispatcher under
 * CALLBACK_AUTH_FINISHED, plus a UI action under ACTION_KEY_AUTH. Results come from two sources.
 * One is the network listener mRequestAuthListener; the other is events from
 * LoginCallbackDispatcher, received by mSimpleLoginEventCallback between construction and detach.
 * The isRequest flag is shared by both sources and the image verify callbacks, so the dispatcher
 * is notified only while a request is open. Image check confirmation resends with the stored
 * source. Closing or cancelling the image check ends the request without a result.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.model.LoginTaskManager;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.callback.RetryCallback;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.utils.ErrorCode;

public class AuthPresenter extends LoginRxBasePresenter {

    private final String TAG = AuthPresenter.class.getName();

    private LoginTaskManager mAllLoginRequest;

    /**
     * Source from the last public requestAuth, reused by the image verify callbacks when they
     * resend.
     */
    private String mAuthSource;
    final int ACTION_KEY_AUTH = 11;

    /**
     * True from sending until one outcome is dispatched or the image check is closed or cancelled.
     * The event handlers notify CALLBACK_AUTH_FINISHED only while it is true, so a late event is
     * only logged.
     */
    private boolean isRequest = false;

    public AuthPresenter(Activity act) {

        setActivity(act);
        mAllLoginRequest = new LoginTaskManager(act.getApplicationContext());
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {

            @Override
            public void onClose(Object pageName) {

                // Closing or cancelling the image check sends no result and ends the request.
                isRequest = false;
                unSubscribe();
            }

            @Override
            public void onCancel() {

                isRequest = false;
                unSubscribe();
            }

            @Override
            public void onVerifyConfirm(String verifyCode, String verifyTicket, Object obj) {

                // Resends with the user's verify code and ticket, the stored source and no
                // modifier.
                requestAuth(mAuthSource, verifyCode, verifyTicket, null);
            }

            @Override
            public void onVerifyResult(int type, ParamsModifier modifier) {

                // Only type 1 resends, with empty code and ticket and the helper's modifier.
                if (1 == type) {

                    requestAuth(mAuthSource, "", "", modifier);
                }
            }
        });

        // Registered for the presenter's attached life and removed in detach.
        LoginCallbackDispatcher.addListener(mSimpleLoginEventCallback);
    }

    /**
     * request auth
     *
     * @param authSource auth source
     */
    public void requestAuth(String authSource) {

        mAuthSource = authSource;
        requestAuth(authSource, "", "", null);
        // Event 10189 is reported only by this public entry; resends from the image check go
        // through the private overload and report nothing.
        LoginReport.reportEvent(10189L);
    }

    /**
     * request auth
     *
     * @param authSource
     * @param verifyCode
     * @param ticket
     */
    private void requestAuth(String authSource, String verifyCode, String ticket, ParamsModifier modifier) {

        // Set before sending so that callbacks and dispatcher events for this request count as
        // current.
        isRequest = true;
        String appId = LoginSetting.APP_ID;
        // An empty APP_ID is only logged; the request is still sent with it.
        if (TextUtils.isEmpty(appId)) {

            LOGGER.d(TAG, "requestAuth:appId is null");
        }

        mAllLoginRequest.requestAuth(appId, authSource, verifyCode, ticket, modifier, mRequestAuthListener);
    }

    public void addRequestAuthAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {

        addActionWith(ACTION_KEY_AUTH, action);
    }

    /**
     * Each path notifies the dispatcher, cancels the auth request and clears isRequest. On success
     * the dispatcher is notified only when a bean exists. The UI action runs only while
     * activityValid() holds.
     */
    private RetryCallback mRequestAuthListener = new RetryCallback() {

        @Override
        public void onSuccess(PassportCommonBean passportCommonBean) {

            // A null bean skips the dispatcher notification, yet the UI action still receives
            // Pair(true, null).
            if (null != passportCommonBean) {

                String msg = passportCommonBean.getMsg();
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AUTH_FINISHED, true,
                        TextUtils.isEmpty(msg) ? ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_SUCCESS) : msg,
                        LoginBeanMapper.toLoginBean(passportCommonBean, null));
            }

            mAllLoginRequest.cancelAuth();

            if (activityValid()) {
                callActionWith(ACTION_KEY_AUTH, new Pair<>(true, passportCommonBean));
            }

            isRequest = false;
        }

        @Override
        public void onComplete(PassportCommonBean passportCommonBean) {

            String msg;
            // Fills defaults so listeners get a bean with a message. An empty msg becomes the
            // local failure text and is written back into the bean. A null bean is replaced by one
            // with code and msg for EC_LOCAL_AUTH_FAILED.
            if (null != passportCommonBean) {

                msg = passportCommonBean.getMsg();
                if (TextUtils.isEmpty(msg)) {

                    msg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_FAILED);
                    passportCommonBean.setMsg(msg);
                }
            } else {

                passportCommonBean = new PassportCommonBean();
                passportCommonBean.setCode(ErrorCode.EC_LOCAL_AUTH_FAILED);
                msg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_FAILED);
                passportCommonBean.setMsg(msg);
            }

            LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AUTH_FINISHED, false, msg, LoginBeanMapper.toLoginBean(passportCommonBean, null));

            mAllLoginRequest.cancelAuth();

            if (activityValid()) {
                callActionWith(ACTION_KEY_AUTH, new Pair<>(false, passportCommonBean));
            }

            isRequest = false;
        }

        @Override
        public void onRequestException(Exception e) {

            if (null != e) {

                String message = e.getMessage();
                LOGGER.d(TAG, "onRequestException:" + message);
            }

            // The dispatcher gets a synthesized failure bean, while the UI action gets Pair(false,
            // null).
            String msg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_FAILED);

            PassportCommonBean passportCommonBean = new PassportCommonBean();
            passportCommonBean.setCode(ErrorCode.EC_LOCAL_AUTH_FAILED);
            passportCommonBean.setMsg(msg);

            LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AUTH_FINISHED, false, msg, LoginBeanMapper.toLoginBean(passportCommonBean, null));

            mAllLoginRequest.cancelAuth();

            if (activityValid()) {
                callActionWith(ACTION_KEY_AUTH, new Pair<>(false, null));
            }

            isRequest = false;
        }
    };

    /**
     * Each handler first checks isRequest. While it is set, the handler fills a default bean when
     * none is given, notifies CALLBACK_AUTH_FINISHED and clears isRequest. The UI action is called
     * in every case, even when isRequest was already false.
     */
    private NoOpLoginEventListener mSimpleLoginEventCallback = new NoOpLoginEventListener() {

        @Override
        public void onCallbackTypeNeg16(boolean isSuccess, String errorMsg, PassportCommonBean passportCommonBean) {

            // isSuccess is passed through unchanged. Only a null bean gets defaults: code 0 with
            // the local success text, or EC_LOCAL_AUTH_FAILED. A non-null bean keeps the incoming
            // errorMsg.
            if (isRequest) {

                if (null == passportCommonBean) {

                    passportCommonBean = new PassportCommonBean();
                    if (isSuccess) {

                        passportCommonBean.setCode(0);
                        errorMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_SUCCESS);
                        passportCommonBean.setMsg(errorMsg);
                    } else {

                        passportCommonBean.setCode(ErrorCode.EC_LOCAL_AUTH_FAILED);
                        errorMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_FAILED);
                        passportCommonBean.setMsg(errorMsg);
                    }
                }

                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AUTH_FINISHED, isSuccess, errorMsg, LoginBeanMapper.toLoginBean(passportCommonBean, null));
                isRequest = false;
            } else {

                LOGGER.d(TAG, "onWebAuthFinished isRequest is false");
            }

            callActionWith(ACTION_KEY_AUTH, new Pair<>(isSuccess, passportCommonBean));
        }

        @Override
        public void onCallbackTypeNeg2(boolean isSuccess, String errorMsg, PassportCommonBean passportCommonBean) {

            if (isRequest) {

                // Always reported as failure with the local cancel text, replacing the incoming
                // errorMsg; a null bean gets EC_LOCAL_AUTH_CANCEL as its code.
                errorMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_CANCEL);
                if (null == passportCommonBean) {

                    passportCommonBean = new PassportCommonBean();
                    passportCommonBean.setCode(ErrorCode.EC_LOCAL_AUTH_CANCEL);
                    passportCommonBean.setMsg(errorMsg);
                }

                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AUTH_FINISHED, false, errorMsg, LoginBeanMapper.toLoginBean(passportCommonBean, null));
                isRequest = false;
            } else {

                LOGGER.d(TAG, "onWebPageCancel isRequest is false");
            }

            // When isRequest was false, the bean given to the UI is the incoming one and may be
            // null.
            callActionWith(ACTION_KEY_AUTH, new Pair<>(false, passportCommonBean));
        }

        @Override
        public void onCallbackTypeNeg1(boolean isSuccess, String errorMsg, PassportCommonBean passportCommonBean) {

            if (isRequest) {

                // Treated like type -2: cancel text and code, reported as failure whatever
                // isSuccess says.
                errorMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_CANCEL);
                if (null == passportCommonBean) {

                    PassportCommonBean commonBean = new PassportCommonBean();
                    commonBean.setCode(ErrorCode.EC_LOCAL_AUTH_CANCEL);
                    commonBean.setMsg(errorMsg);
                    passportCommonBean = commonBean;
                }
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AUTH_FINISHED, false, errorMsg, LoginBeanMapper.toLoginBean(passportCommonBean, null));
                isRequest = false;
            } else {
                LOGGER.d(TAG, "onWebPageBack isRequest is false");
            }

            callActionWith(ACTION_KEY_AUTH, new Pair<>(false, passportCommonBean));
        }

        @Override
        public void onCallbackTypeNeg3(boolean isSuccess, String errorMsg, PassportCommonBean passportCommonBean) {

            if (isRequest) {

                // Reported as failure with the local failure text whatever isSuccess says.
                errorMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_FAILED);
                if (null == passportCommonBean) {

                    passportCommonBean = new PassportCommonBean();
                    passportCommonBean.setCode(ErrorCode.EC_LOCAL_AUTH_FAILED);
                    passportCommonBean.setMsg(errorMsg);
                }
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AUTH_FINISHED, false, errorMsg, LoginBeanMapper.toLoginBean(passportCommonBean, null));
                isRequest = false;
            } else {
                LOGGER.d(TAG, "onWebPageFinished isRequest is false");
            }

            callActionWith(ACTION_KEY_AUTH, new Pair<>(false, passportCommonBean));
        }
    };

    /**
     * Besides the base detach, unregisters the listener added in the constructor; without this
     * call dispatcher events keep reaching the presenter.
     */
    @Override
    public void detach() {

        super.detach();
        LoginCallbackDispatcher.removeListener(mSimpleLoginEventCallback);
    }
}
