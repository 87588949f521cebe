/*
 * Holds one lazily created presenter per login operation, so a screen can start each operation
 * with a single call. Most entry points first check isValid, which needs a live Activity; they
 * build the presenter on first use, attach this manager, register a result action and forward the
 * arguments, and later calls reuse the same presenter. unSubscribe drops the Activity and detaches
 * every presenter created so far, after which the Activity-guarded calls return early. Most
 * registered result actions have empty bodies; only the image-code cancel action does work.
 */
package com.dortefen.loginsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.AccountLoginPresenter;
import com.dortefen.loginsdk.login.AjkSwapTicketPresenter;
import com.dortefen.loginsdk.login.FingerVerifyPresenter;
import com.dortefen.loginsdk.login.GatewayLoginPresenter;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.PhoneLoginPresenter;
import com.dortefen.loginsdk.login.RetrievePasswordPresenter;
import com.dortefen.loginsdk.login.ThirdUnbindPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;

import java.lang.ref.WeakReference;

/**
 * 维护登录及其关联的Presenters
 */
public class LoginPresenterManager {

    /**
     * Each presenter field stays null until its operation is first requested and is never reset,
     * not even by unSubscribe.
     */
    private PhoneLoginPresenter phoneLoginPresenter;
    private PhoneCodeSenderPresenter phoneCodeSenderPresenter;
    private AccountLoginPresenter accountLoginPresenter;
    private ThirdUnbindPresenter thirdUnbindPresenter;
    private FingerVerifyPresenter fingerVerifyPresenter;
    /**
     * Cleared to null by unSubscribe, which is what makes isValid false afterwards.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Set only by the Context constructor. requestAjkSwapTicket reads it, else mActivity.
     */
    private WeakReference<Context> contextRef;
    private RetrievePasswordPresenter retrievePasswordPresenter;
    private GatewayLoginPresenter gatewayLoginPresenter;
    private AjkSwapTicketPresenter ajkSwapTicketPresenter;
    private final String TAG = LoginPresenterManager.class.getName();
    /**
     * With neither Activity nor Context set, isValid is false, so every guarded method returns
     * without doing anything.
     */
    public LoginPresenterManager() {
    }

    public LoginPresenterManager(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public LoginPresenterManager(Context ctx) {
        contextRef = new WeakReference<>(ctx);
    }

    /**
     * Same as the two-argument overload with "0" passed as the captcha.
     */
    public void requestPhoneCode(String phone) {
        LOGGER.log("call phone code:" + phone);
        if (!isValid()) {
            LOGGER.log("skip phone code for invalid activity");
            return;
        }
        // Built once and reused; unlike the login paths, an earlier request is not unsubscribed
        // before the next one.
        if (phoneCodeSenderPresenter == null) {
            phoneCodeSenderPresenter = new PhoneCodeSenderPresenter(mActivity.get());
            phoneCodeSenderPresenter.attach(this);
            phoneCodeSenderPresenter.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
                @Override
                public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> data) {

                }
            });
        }
        phoneCodeSenderPresenter.requestPhoneCode(phone, "0");
    }

    public void requestPhoneCode(String phone, String captcha) {
        LOGGER.log("call phone code:" + phone);
        if (!isValid()) {
            LOGGER.log("skip phone code for invalid activity");
            return;
        }
        if (phoneCodeSenderPresenter == null) {
            phoneCodeSenderPresenter = new PhoneCodeSenderPresenter(mActivity.get());
            phoneCodeSenderPresenter.attach(this);
            phoneCodeSenderPresenter.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
                @Override
                public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> data) {

                }
            });
        }
        phoneCodeSenderPresenter.requestPhoneCode(phone, captcha);
    }

    /**
     * On reuse, unSubscribe cancels any pending login before the new request, so only the latest
     * response is acted on.
     */
    public void loginWithPhone(String phoneNumber, String phoneCode, String locale) {
        LOGGER.log("call login with phone:" + phoneNumber);
        if (!isValid()) {
            LOGGER.log("skip login for invalid activity");
            return;
        }
        if (phoneLoginPresenter == null) {
            phoneLoginPresenter = new PhoneLoginPresenter(mActivity.get());
            phoneLoginPresenter.attach(this);
            phoneLoginPresenter.addLoginResponseAction(createLoginResponseAction());
        } else {
            phoneLoginPresenter.unSubscribe();
        }

        phoneLoginPresenter.loginWithPhone(phoneNumber, phoneCode, locale);
    }

    /**
     * Has no isValid check, so it runs even after unSubscribe. The type codes map as 26 to
     * "WECHAT", 27 to "QQ" and 32 to "SINA"; for any other code the presenter is still created or
     * unsubscribed, but no unbind is sent.
     */
    public void unbindThirdParty(int loginType) {
        LOGGER.log("call third unbind:" + loginType);
        if (thirdUnbindPresenter == null) {
            thirdUnbindPresenter = new ThirdUnbindPresenter();
            thirdUnbindPresenter.attach(this);
        } else {
            thirdUnbindPresenter.unSubscribe();
        }

        if (loginType == 26) {
            thirdUnbindPresenter.thirdUnbind("WECHAT");
        } else if (loginType == 27) {
            thirdUnbindPresenter.thirdUnbind("QQ");
        } else if (loginType == 32) {
            thirdUnbindPresenter.thirdUnbind("SINA");
        }
    }

    public void loginWithAccountPassword(String account, String password) {
        LOGGER.log("call login with phone:" + account);
        if (!isValid()) {
            LOGGER.log("skip login for invalid activity");
            return;
        }
        if (accountLoginPresenter == null) {
            accountLoginPresenter = new AccountLoginPresenter(mActivity.get());
            accountLoginPresenter.attach(this);
            accountLoginPresenter.addLoginResponseAction(createLoginResponseAction());
            // Only this presenter gets the cancel action, so a cancelled image code is reported as
            // a failed login only on the account-password path.
            accountLoginPresenter.addImageCodeCancelAction(createImageCodeCancelAction());
        } else {
            accountLoginPresenter.unSubscribe();
        }

        accountLoginPresenter.loginWithAccountPassword(account, password);
    }

    /**
     * Unlike the other paths, a fresh result action is added on every call, after unSubscribe on
     * reuse.
     */
    public void verifyFinger(int type) {
        LOGGER.log("call finger verify:" + type);
        if (!isValid()) {
            LOGGER.log("skip finger verify for invalid activity");
            return;
        }
        if (fingerVerifyPresenter == null) {
            fingerVerifyPresenter = new FingerVerifyPresenter(mActivity.get());
            fingerVerifyPresenter.attach(this);
        } else {
            fingerVerifyPresenter.unSubscribe();
        }
        fingerVerifyPresenter.addFingerVerifyAction(createLoginResponseAction());
        fingerVerifyPresenter.doFingerVerify(type);
    }

    /**
     * Each call returns a new action with an empty body; the presenters need an action registered
     * even though this manager does nothing with the result.
     */
    private UIAction<Pair<Boolean, PassportCommonBean>> createLoginResponseAction() {
        return new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> data) {
            }
        };
    }

    private UIAction<String> createImageCodeCancelAction() {
        return new UIAction<String>() {
            @Override
            public void onUpdateUIElements(String data) {
                cancelImageCode(data);
            }

            // Reports the cancel message as a login failure, tagged with a Request of operate 1
            // from createImageCodeRequest.
            public void cancelImageCode(String cancelMsg) {
                LoginDispatcher.notifyLoginFailed(cancelMsg, createImageCodeRequest());
            }
        };
    }

    private Request createImageCodeRequest() {
        return new Request.Builder().setOperate(1).create();
    }

    /**
     * False after unSubscribe, for a manager built from a Context or with no arguments, or once
     * the Activity has been collected.
     */
    public boolean isValid() {
        return mActivity != null && mActivity.get() != null;
    }

    /**
     * Detaching without nulling the fields means a later call on a reused presenter depends on
     * attach only at creation; contextRef is left set.
     */
    public void unSubscribe() {
        mActivity = null;
        if (phoneCodeSenderPresenter != null) {
            phoneCodeSenderPresenter.detach();
        }
        if (phoneLoginPresenter != null) {
            phoneLoginPresenter.detach();
        }
        if (accountLoginPresenter != null) {
            accountLoginPresenter.detach();
        }
        if (thirdUnbindPresenter != null) {
            thirdUnbindPresenter.detach();
        }
        if (gatewayLoginPresenter != null) {
            gatewayLoginPresenter.detach();
        }
        if (retrievePasswordPresenter != null) {
            retrievePasswordPresenter.detach();
        }
        if (ajkSwapTicketPresenter !=null){
            ajkSwapTicketPresenter.detach();
        }
        if (fingerVerifyPresenter != null) {
            fingerVerifyPresenter.detach();
        }
    }

    /**
     * On reuse the presenter is given the current Activity instead of being unsubscribed, so a
     * pending request is not cancelled here.
     */
    public void gatewayLogin(String phoneNumber, String appId) {
        LOGGER.d(TAG,"gatewayLogin:");
        if (!isValid()) {
            LOGGER.log("skip gatewayLogin for invalid activity");
            return;
        }
        if (gatewayLoginPresenter == null) {
            gatewayLoginPresenter = new GatewayLoginPresenter(mActivity.get());
            gatewayLoginPresenter.attach(this);
            gatewayLoginPresenter.addGatewayLoginAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
                @Override
                public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> data) {

                }
            });
        } else {
            gatewayLoginPresenter.setActivity(mActivity.get());
        }

        gatewayLoginPresenter.gatewayLogin(phoneNumber, appId);

    }

    public void retrievePassword(String country, String mobile,String phoneCode,String password){
        LOGGER.d(TAG,"retrievePassword:");
        if (!isValid()) {
            LOGGER.log("skip retrievePassword for invalid activity");
            return;
        }
        if (retrievePasswordPresenter == null) {
            retrievePasswordPresenter = new RetrievePasswordPresenter(mActivity.get());
            retrievePasswordPresenter.attach(this);
            retrievePasswordPresenter.addRetrievePasswordAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
                @Override
                public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> data) {

                }
            });
        }
        retrievePasswordPresenter.retrievePassword(country,mobile,phoneCode,password);
    }

    /**
     * Uses the Context constructor's context, or the Activity of a manager built from one (the
     * one LoginClient has kept for that Activity). There is no isValid check.
     */
    public void requestAjkSwapTicket(String ticket,String ssoToken,String appId,String platform,String scene,String iV){
        LOGGER.d(TAG,"requestAjkSwapTicket:");

        // The context is chosen only when the presenter is first built; later calls reuse that
        // presenter even if contextRef or mActivity has changed.
        if (ajkSwapTicketPresenter == null) {
            ajkSwapTicketPresenter = new AjkSwapTicketPresenter(contextRef != null ? contextRef.get() : mActivity.get());
            ajkSwapTicketPresenter.attach(this);
            ajkSwapTicketPresenter.addAjkSwapTicketAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
                @Override
                public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> data) {

                }
            });
        }
        ajkSwapTicketPresenter.requestAjkSwapTicket(ticket,ssoToken,appId,platform,scene,iV);
    }
}
