/*
 * Logs in with a phone number and SMS code through UserCenter, which reports back through
 * mListener. loginWithPhone stores the phone, code and token so that the verify helper callbacks
 * can retry with captcha input or slider parameters. Each attempt registers the listener before
 * starting the request, and every result path unregisters it. Results go to the UI action under
 * key 10 and, unless the presenter has exited or the activity is invalid, also to LoginDispatcher
 * as a login callback. onExit suppresses later dispatcher callbacks and reports a cancellation.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * 手机验证码登录
 */
public class PhoneLoginPresenter extends LoginRxBasePresenter {
    private String phone;
    /**
     * 手机验证码
     */
    private String phoneCode;
    private String tokenCode;

    /**
     * False during an attempt; onExit sets it true, so later listener results still reach the UI
     * action but not LoginDispatcher. The public loginWithPhone resets it.
     */
    private boolean isAllowDestoryCallbak = false;
    private final String TAG = PhoneLoginPresenter.class.getName();

    /**
     * constructor
     *
     * @param activity
     */
    public PhoneLoginPresenter(Activity activity) {
        setActivity(activity);

        // 处理滑条验证结果
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onConfirm(String input, String vodeKey, Object data) {
                // Retries with the stored phone, code and token; this captcha path adds the input
                // and key, while the slider path below adds reqBean.
                loginWithPhone(phone, phoneCode, tokenCode, input, vodeKey, null);
            }

            @Override
            public void onSliderVerify(int result, ParamsModifier reqBean) {
                if (result == 1) {
                    loginWithPhone(phone, phoneCode, tokenCode, "", "", reqBean);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Object data) {
            }
        });
    }

    public void loginWithPhone(String phone, String phoneCode, String tokenCode) {
        this.phone = phone;
        this.phoneCode = phoneCode;
        this.tokenCode = tokenCode;
        // Reset so that results of this new attempt are dispatched again, even after an earlier
        // exit.
        isAllowDestoryCallbak = false;
        loginWithPhone(phone, phoneCode, tokenCode, "", "", null);
    }

    private void loginWithPhone(String phone, String phoneCode, String tokenCode, String vcode, String vcodeval, ParamsModifier reqBean) {
        // The listener is registered before the request is issued so that its result is not
        // missed.
        UserCenter.getUserInstance(getActivity()).registDoRequestListener(mListener);
        UserCenter.getUserInstance(getActivity()).loginByPhoneDynamic(phone, phoneCode, tokenCode, vcode, vcodeval, reqBean);
    }


    @Override
    public void unSubscribe() {
        super.unSubscribe();
        // Also drops the UserCenter listener, which is not covered by the base unSubscribe.
        UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);
    }

    @Override
    public void onExit() {
        super.onExit();
        isAllowDestoryCallbak = true;
        UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);

        // Uses mockRequest(21) when the activity is not valid or no login request exists.
        Request loginRequest = activityValid() ? getLoginRequest() : null;
        if (loginRequest == null) {
         loginRequest = mockRequest(21);
        }
        // A cancellation is reported on every exit, whatever the state of the login.
        LoginDispatcher.notifyLoginCancelled(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_DYNAMIC_LOGIN_CANCEL), loginRequest);
    }

    UserCenter.LoginListener2 mListener = new UserCenter.LoginListener2() {

        @Override
        public void onSuccess8(PassportCommonBean bean) {
            if (getActivity() == null) {
                return;
            }
            Request request = getLoginRequest();
            // Replaced when missing or when its operate is not 21, so the saved login type comes
            // from a request with operate 21 or from mockRequest(21).
            if (request == null || request.getOperate() != 21) {
                request = mockRequest(21);
            }
            // set login type
            LoginPrefs.setLoginType(request.getOperate());

            LoginActionLog.writeClientLog(getActivity(), "loginmobile", "entersuc", LoginSetting.clientType);
            // Unregisters via the application context's UserCenter instance here, unlike the other
            // paths.
            UserCenter.getUserInstance(getActivity().getApplicationContext()).cancelDoRequestListener(mListener);

            // The UI action receives the result even after exit; only the dispatcher call below is
            // guarded.
            callActionWith(10, mapLoginData(true, bean));
            if (!isAllowDestoryCallbak && activityValid()) {
                // An empty server message is replaced by the local success text.
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGIN, true, bean.getMsg(), LoginBeanMapper.toLoginBean(bean, request));
                } else {
                    LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGIN, true, ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_DYNAMIC_LOGIN_SUCCESS), LoginBeanMapper.toLoginBean(bean, request));
                }
            }
        }

        @Override
        public void onFail(PassportCommonBean bean) {
            if (getActivity() == null) {
                return;
            }
            // The base checkCode runs on the failure bean before anything is reported.
            checkCode(bean);
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);
            callActionWith(10, mapLoginData(false, bean));
            if (!isAllowDestoryCallbak && activityValid()) {

                Request loginRequest = getLoginRequest();
                if (loginRequest == null) {
                    loginRequest = mockRequest(21);
                }
                // A null bean yields the local failure message, and the login bean is mapped from
                // null.
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGIN, false, null != bean ? bean.getMsg() : ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_DYNAMIC_LOGIN_FAILED), LoginBeanMapper.toLoginBean(bean, loginRequest));
            }

        }

        @Override
        public void onException(Exception e) {
            if (getActivity() == null) {
                return;
            }
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mListener);
            callActionWith(10, mapLoginData(false, null));
            if (!isAllowDestoryCallbak && activityValid()) {

                Request request = getLoginRequest();
                if (request == null) {
                    request = mockRequest(21);
                }

                if (e != null) {
                    String msg = e.getMessage();
                    LOGGER.d(TAG, "doRequestWithException:" + msg);
                }
                // The exception message is only logged; receivers get the local failure message
                // and a bean mapped from null.
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGIN, false, ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_DYNAMIC_LOGIN_FAILED), LoginBeanMapper.toLoginBean(null, request));
            }
        }
    };

}
