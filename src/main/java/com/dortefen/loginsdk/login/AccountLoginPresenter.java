/*
 * Presenter for password login through UserCenter. The public loginWithAccountPassword caches the
 * credentials, registers mListener with UserCenter and calls loginByWuba. The listener reports the
 * outcome to the UI through action key 10. Unless isAllowDestoryCallbak is set or the activity is
 * invalid, it also reports to LoginDispatcher's login callback. Image-verification prompts retry
 * the private overload with the cached credentials, or unsubscribe and fire key 11. detach and
 * onExit unregister the listener, and onExit also reports a cancelled login.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * 账号密码登录
 */
public class AccountLoginPresenter extends LoginRxBasePresenter {

    /**
     * Fired with a string when verification is cancelled, closed, or yields a type other than 1.
     */
    protected final int ACTION_KEY_IMAGE_CODE_ALERT_CANCELLED = 11;

    public AccountLoginPresenter(Activity activity) {
        setActivity(activity);
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onCancel() { //取消验证码弹框，通知调用层验证码关闭
                unSubscribe();
                callActionWith(ACTION_KEY_IMAGE_CODE_ALERT_CANCELLED, "取消验证输入");
            }

            @Override
            public void onClose(Object extraData) {
                unSubscribe();
                callActionWith(ACTION_KEY_IMAGE_CODE_ALERT_CANCELLED, "取消验证输入");
            }

            @Override
            public void onVerifyCodeConfirmed(String verifyCode, String verifyKey, Object extraData) {
                loginWithAccountPassword(mUserName, mPassword, verifyCode, verifyKey, null);// 带验证码重试登录
            }

            @Override
            public void onVerifyResult(int codeSendrType, ParamsModifier paramsModifier) {
                // Type 1 retries with an empty code and key plus the given params modifier; other
                // types only fire key 11, without calling unSubscribe.
                if (codeSendrType == 1) {
                    loginWithAccountPassword(mUserName, mPassword, "", "", paramsModifier);
                } else {
                    callActionWith(ACTION_KEY_IMAGE_CODE_ALERT_CANCELLED, "取消验证输入");
                }
            }

        });
    }

    public void addImageCodeCancelAction(UIAction<String> action) {
        addActionWith(ACTION_KEY_IMAGE_CODE_ALERT_CANCELLED, action);
    }

    // 用户名
    private String mUserName;
    // 密码
    private String mPassword;


    /**
     * 通过账号密码登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void loginWithAccountPassword(@NonNull String userName, @NonNull String password) {
        // cache user name and password
        mUserName = userName;
        mPassword = password;
        // Reset on each fresh login so the listener forwards its outcome to LoginDispatcher.
        isAllowDestoryCallbak = false;
        loginWithAccountPassword(mUserName, mPassword, "", "", null);
    }

    private void loginWithAccountPassword(String userName, String password, final String verifyCode, String verifyKey, ParamsModifier paramsModifier) {
        // cache user name and password
        mUserName = userName;
        mPassword = password;
        // registDoRequestListener is called on every attempt, including verification retries. The
        // listener is removed on success, exception, detach or exit, but onFail leaves it
        // registered so a retry can still report through it.
        UserCenter.getUserInstance(getActivity()).registDoRequestListener(mListener);
        UserCenter.getUserInstance(getActivity()).loginByWuba(userName, password, verifyCode, verifyKey, paramsModifier);
    }

    private final String TAG = AccountLoginPresenter.class.getName();

    UserCenter.LoginListener2 mListener = new UserCenter.LoginListener2() {

        @Override
        public void onSuccess8(PassportCommonBean passportCommonBean) {
            if (getActivity() == null) {
                return;
            }
            Request lastRequest = getLoginRequest();
            // Success is recorded as operate 35: a missing request, or one with any other operate,
            // is replaced by mockRequest(35) before the login type is stored.
            if (lastRequest == null || lastRequest.getOperate() != 35) {
                lastRequest = mockRequest(35);
            }

            LoginPrefs.setLoginType(lastRequest.getOperate());

            // The UI is told first; then the listener is dropped and the client log is written,
            // before the dispatcher callback runs.
            callActionWith(10, mapLoginData(true, passportCommonBean));
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);

            LoginActionLog.writeClientLog(getActivity(), "loginaccount", "entersuc", LoginSetting.clientType);
            if (!isAllowDestoryCallbak && activityValid()) {//如果不允许触发成功失败回调，就不要乱来了。
                // Falls back to the local success message when the bean is null.
                String msg = passportCommonBean != null ? passportCommonBean.getMsg() : ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_ACCOUNT_LOGIN_SUCCESS);
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGIN, true, msg, LoginBeanMapper.toLoginBean(passportCommonBean, lastRequest));
            }

        }

        @Override
        public void onFail(PassportCommonBean passportCommonBean) {
            if (getActivity() == null) {
                return;
            }
            checkCode(passportCommonBean);
            callActionWith(10, mapLoginData(false, passportCommonBean));

            Request lastRequest = getLoginRequest();
            if (lastRequest == null) {
                // Failure and exception paths fall back to mockRequest(1) when no request is
                // stored, without the operate check used on success.
                lastRequest = mockRequest(1);
            }
            String nativeErrorMsg = passportCommonBean != null ? passportCommonBean.getMsg() : ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_ACCOUNT_LOGIN_FAILED);
            if (!isAllowDestoryCallbak && activityValid()) {
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGIN, false, nativeErrorMsg
                        , LoginBeanMapper.toLoginBean(passportCommonBean, lastRequest));
            }
            // The instant error carries the server message and code, and is sent even when the
            // dispatcher callback above was skipped.
            if (passportCommonBean != null) {
                LoginDispatcher.notifyInstantError("登录失败：" + passportCommonBean.getMsg() + ",code:" + passportCommonBean.getCode(), lastRequest);
            }
        }

        @Override
        public void onException(Exception e) {
            if (getActivity() == null) {
                return;
            }
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);
            callActionWith(10, mapLoginData(false, null));

            // Unlike onFail, the early return here also skips building the request and the debug
            // log of the exception message.
            if (isAllowDestoryCallbak || !activityValid()) {
                return;//如果不允许触发成功失败回调，就不要乱来了。
            }

            Request lastRequest = getLoginRequest();
            if (lastRequest == null) {
                lastRequest = mockRequest(1);
            }
            if (e != null) {
                String message = e.getMessage();
                LOGGER.d(TAG, "doRequestWithException:" + message);
            }
            // Always the local failure message; the exception text goes only to the debug log.
            LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGIN, false, ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_ACCOUNT_LOGIN_FAILED)
                    , LoginBeanMapper.toLoginBean(null, lastRequest));
        }
    };


    @Override
    public void detach() {
        super.detach();
        UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);
    }


    /**
     * Only ever set to false in this class; true would suppress LoginDispatcher notifications from
     * success, failure and exception.
     */
    private boolean isAllowDestoryCallbak = false;

    @Override
    public void onExit() {
        super.onExit();
        UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);

        // The stored request is read only while the activity is valid. Otherwise, or when none
        // exists, mockRequest(1) is reported with the cancel message.
        Request lastRequest = activityValid() ? getLoginRequest() : null;
        if (lastRequest == null) {
            lastRequest = mockRequest(1);
        }
        LoginDispatcher.notifyLoginCancelled(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_ACCOUNT_LOGIN_CANCEL), lastRequest);
    }

}
