/*
 * Submits a phone password reset through UserCenter and reports the outcome to the UI action under
 * key 16 and to LoginDispatcher's reset-password callback. The public retrievePassword stores the
 * inputs and sends a first attempt with no image or slider codes; the verification listener set in
 * the constructor resends the stored inputs with the code it receives. Each attempt registers
 * mDoRequestListener before calling phoneResetPwd, and the listener's callbacks deliver the
 * result, unregister it, and on success clear the fingerprint token and record the login type.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * 用户找回密码提交 presenter
 */
public class RetrievePasswordPresenter extends LoginRxBasePresenter {

    private final String TAG = RetrievePasswordPresenter.class.getName();

    private final int ACTION_KEY_RETRIEVE_PWD = 16;

    /**
     * Inputs from the last public retrievePassword call, kept so verification callbacks can resend
     * them unchanged.
     */
    private String mPhone;
    private String mPassword;
    private String mVerifyNumber;
    private String mTokenCode;

    public RetrievePasswordPresenter(Activity activity) {
        super();
        setActivity(activity);

        // Field initializers, mDoRequestListener included, run before this body, so the listener
        // exists before any request. Image verification resends with the entered code and no
        // slider params; a slider result of type 1 resends with empty codes and the slider params.
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onImageVerifyConfirm(String vcode, String vcodekey, Object object) {
                retrievePassword(mPhone, mPassword, mVerifyNumber, mTokenCode, vcode, vcodekey, null);
            }

            @Override
            public void onSliderVerifyResult(int type, ParamsModifier paramsModifier) {
                if (type == 1) {
                    retrievePassword(mPhone, mPassword, mVerifyNumber, mTokenCode, "", "", paramsModifier);
                }
            }

            @Override
            public void onRefresh(Object object) {

            }

            @Override
            public void onClose() {

            }
        });

    }

    public void addRetrievePasswordAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_KEY_RETRIEVE_PWD, action);
    }

    /**
     * 重置密码，请求服务端重置密码
     *
     * @param passport     手机号
     * @param password     要重置的密码
     * @param verifyNumber 验证码
     * @param tokenCode    手机身份token
     */
    public void retrievePassword(final String passport, final String password, final String verifyNumber, final String tokenCode) {
        this.mPhone = passport;
        this.mPassword = password;
        this.mVerifyNumber = verifyNumber;
        this.mTokenCode = tokenCode;
        // The first attempt carries empty image codes and null slider params.
        retrievePassword(passport, password, verifyNumber, tokenCode, "", "", null);
    }

    private void retrievePassword(final String passport, final String password, final String verifyNumber, final String tokenCode
            , final String vcode, final String vcodekey, final ParamsModifier paramsModifier) {
        // Registered before the request is sent so UserCenter can report this request's result to
        // the listener.
        UserCenter.getUserInstance(getActivity()).registDoRequestListener(mDoRequestListener);

        UserCenter.getUserInstance(getActivity()).phoneResetPwd(passport, password, verifyNumber, tokenCode, vcode, vcodekey, paramsModifier);
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    /**
     * 发送重置密码的监听
     */
    UserCenter.DoRequestListener mDoRequestListener = new UserCenter.DoRequestListener() {

        // Acts only while the activity is usable: reports success to the UI and LoginDispatcher,
        // writes a client action log, unregisters this listener, clears the fingerprint token for
        // the user and stores login type 35.
        @Override
        public void onSuccess8(PassportCommonBean passportCommonBean) {
            if (activityValid() && getActivity() != null && !getActivity().isFinishing()) {
                callActionWith(ACTION_KEY_RETRIEVE_PWD, mapResponse(true, passportCommonBean));
                LoginActionLog.writeClientLog(getActivity(), "loginretrieve", "entersuc", LoginSetting.clientType);
                UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(
                        mDoRequestListener);
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_RESET_PASSWORD, true, ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_CANCEL_RETRIEVE_PWD_SUCCESS), null);
                UserCenter.getUserInstance(getActivity()).clearFingerTokenByUID();
                LoginPrefs.setLoginType(35);
            } else {
                LOGGER.d(TAG, "doRequestSuccess:getActivity is not Valid ");
            }
        }

        @Override
        public void onFail(PassportCommonBean passportCommonBean) {
            // Unregisters before the activity check, so a failure ends the registration either
            // way; the dispatcher gets the server message, or a local fallback message when the
            // bean is null.
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(
                    mDoRequestListener);
            if (activityValid() && getActivity() != null && !getActivity().isFinishing()) {
                // checkCode is called for its side effects; the UI still receives false with the
                // same bean.
                checkCode(passportCommonBean);
                callActionWith(ACTION_KEY_RETRIEVE_PWD, mapResponse(false, passportCommonBean));
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_RESET_PASSWORD, false, passportCommonBean != null ? passportCommonBean.getMsg() : ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_CANCEL_RETRIEVE_PWD_FAILED), null);
            } else {
                LOGGER.d(TAG, "doRequestSuccess:doRequestWrong is not Valid ");
            }
        }

        @Override
        public void onException(Exception e) {
            // Any exception is reported as (false, null) with the local failure message; the
            // exception text is only logged.
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(
                    mDoRequestListener);
            if (activityValid() && getActivity() != null && !getActivity().isFinishing()) {
                callActionWith(ACTION_KEY_RETRIEVE_PWD, mapResponse(false, null));
                LOGGER.d(TAG, "DoRequestListener doRequestWithException is called");
                if (e != null) {
                    String message = e.getMessage();
                    LOGGER.d(TAG, "doRequestWithException:" + message);
                }
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_RESET_PASSWORD, false, ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_CANCEL_RETRIEVE_PWD_FAILED), null);
            } else {
                LOGGER.d(TAG, "doRequestWithException:getActivity is not Valid ");
            }
        }
    };
}
