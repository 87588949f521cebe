/*
 * Registers a user by phone, SMS code and password through UserCenter.phoneRegister and reports
 * success or failure to the UI action under ACTION_KEY_REGISTER. registerWhiteListUser keeps every
 * argument in fields so that, after a captcha or slider check, the verify helper callback can
 * resend the same registration with the added verification data. The listener is registered before
 * each request and removed on each outcome and in unSubscribe.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * PhoneRegister
 */
public class PhoneRegisterPresenter extends LoginRxBasePresenter {
    /**
     * Key shared by addRegisterAction and every listener outcome.
     */
    final int ACTION_KEY_REGISTER = 11;
    /**
     * verifyCode, vcodeKey and sliderCodeReqBean are set only by the verify callbacks and are
     * kept, so every later registration sends them too.
     */
    private String verifyCode;

    private String phone;
    private String smsCode;
    private String password;
    private String tokenCode;
    private String vcodeKey; // 图形验证码的验证需要，需要在代理中保存此对象
    private ParamsModifier sliderCodeReqBean;
    private String username;

    /**
     * constructor
     *
     * @param activity
     */
    public PhoneRegisterPresenter(@NonNull Activity activity) {

        setActivity(activity);

        // 处理滑条验证结果
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onConfirm(String input, String vodeKey, Object data) {
                // Stores the captcha input and key in fields, because registerWhiteListUser reads
                // them from there rather than from its parameters.
                verifyCode = input;
                PhoneRegisterPresenter.this.vcodeKey = vodeKey;

                registerWhiteListUser(phone, smsCode, password, tokenCode, username);
            }

            @Override
            public void onSliderVerify(int result, ParamsModifier reqBean) {
                if (result == 1) {
                    // Stores the slider parameters for the resend that follows; results other than
                    // 1 do nothing.
                    sliderCodeReqBean = reqBean;

                    registerWhiteListUser(phone, smsCode, password, tokenCode, username);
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

    /**
     * add register action,u can get the register result
     *
     * @param action
     * @see UIAction
     * @see Pair
     * @see PassportCommonBean
     */
    public void addRegisterAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {

        addActionWith(ACTION_KEY_REGISTER, action);
    }

    /**
     * register a user by phone number
     *
     * @param phone
     * @param smsCode
     * @param password
     * @param tokenCode
     */
    public void register(String phone, String smsCode, String password, String tokenCode) {
        // Plain registration passes an empty username.
        registerWhiteListUser(phone, smsCode, password, tokenCode, "");
    }

    public void registerWhiteListUser(String phone, String smsCode, String password, String tokenCode, String username) {
        this.phone = phone;
        this.smsCode = smsCode;
        this.password = password;
        this.tokenCode = tokenCode;
        this.username = username;

        // The listener is registered before the request starts so its result is not missed.
        UserCenter.getUserInstance(getActivity()).registDoRequestListener(mPhoneRegisterListener);
        UserCenter.getUserInstance(getActivity()).phoneRegister(LoginSetting.clientType, phone, smsCode, password, tokenCode, username, verifyCode, vcodeKey, sliderCodeReqBean);
    }


    @Override
    public void unSubscribe() {
        super.unSubscribe();
        UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mPhoneRegisterListener);
    }

    UserCenter.LoginListener2 mPhoneRegisterListener = new UserCenter.LoginListener2() {

        @Override
        public void onSuccess8(PassportCommonBean bean) {
            if (getActivity() == null) {
                return;
            }
            LoginActionLog.writeClientLog(getActivity(), "loginregister",
                    "entersuc", LoginSetting.clientType);
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mPhoneRegisterListener);
            callActionWith(ACTION_KEY_REGISTER, new Pair<Boolean, PassportCommonBean>(
                    true, bean));
            // A successful registration stores login type 2.
            LoginPrefs.setLoginType(2);


        }

        @Override
        public void onFail(PassportCommonBean bean) {
            if (getActivity() == null) {
                return;
            }
            // The base checkCode handles the failure bean before the action is called.
            checkCode(bean);
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mPhoneRegisterListener);
            callActionWith(ACTION_KEY_REGISTER, new Pair<Boolean, PassportCommonBean>(false, bean));
        }

        @Override
        public void onException(Exception e) {
            if (getActivity() == null) {
                return;
            }
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mPhoneRegisterListener);
            // Exceptions are reported as (false, null), so the action has to handle a null bean.
            callActionWith(ACTION_KEY_REGISTER, new Pair<Boolean, PassportCommonBean>(false, null));
        }
    };

}
