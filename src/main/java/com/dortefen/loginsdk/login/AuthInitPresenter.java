/*
 * Requests auth initialisation and hands each result to the UI action registered under
 * ACTION_KEY_AUTH_INIT_FINISHED as Pair(flag, bean). The public requestAuthInit stores the source
 * and token before sending with the shared listener. After an image check, the helper's listener
 * resends with those stored values. The resend carries either the user's code and ticket or the
 * helper's modifier. This presenter sends no dispatcher notification and no report.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.LoginTaskManager;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.callback.GenericCallback;
import com.dortefen.loginsdk.mvp.UIAction;

public class AuthInitPresenter extends LoginRxBasePresenter {

    private LoginTaskManager mAllLoginRequest;

    private final String TAG = AuthInfoBean.class.getName();
    /**
     * Set by the public requestAuthInit and reused when the image verify callbacks resend.
     */
    private String mAuthSource;
    private String mAppToken;

    private final int ACTION_KEY_AUTH_INIT_FINISHED = 11;

    public AuthInitPresenter(Activity act) {

        setActivity(act);

        // The manager receives the activity itself rather than its application context.
        mAllLoginRequest = new LoginTaskManager(act);

        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onVerifyConfirm(String verifyCode, String verifyTicket, Object pageName) {

                // Resends with the user's verify code and ticket, the stored source and token, and
                // no modifier.
                requestAuthInit(mAuthSource, mAppToken, verifyCode, verifyTicket, null);
            }

            @Override
            public void onClose(Object pageName) {

            }

            @Override
            public void onVerifyResult(int type, ParamsModifier modifier) {

                // Only type 1 resends, with empty code and ticket and the helper's modifier.
                if (1 == type) {

                    requestAuthInit(mAuthSource, mAppToken, "", "", modifier);
                }
            }
        });
    }

    public void addAuthInitAction(final UIAction<Pair<Boolean, AuthInfoBean>> action) {

        addActionWith(ACTION_KEY_AUTH_INIT_FINISHED, action);
    }

    public void requestAuthInit(String authSource, String appToken) {

        mAuthSource = authSource;
        mAppToken = appToken;
        requestAuthInit(authSource, appToken, "", "", null);
    }

    private GenericCallback<AuthInfoBean> mRequestListener = new GenericCallback<AuthInfoBean>() {

        @Override
        public void onSuccess(AuthInfoBean authInfoBean) {

            handleAuthInitFailure(authInfoBean);
        }

        @Override
        public void onComplete(AuthInfoBean authInfoBean) {

            handleAuthInitSuccess(authInfoBean);
        }

        // On this path only the UI action is notified.
        public void handleAuthInitSuccess(AuthInfoBean authInfoBean) {

            callActionWith(ACTION_KEY_AUTH_INIT_FINISHED, new Pair<>(true, authInfoBean));
        }

        public void handleAuthInitFailure(AuthInfoBean authInfoBean) {

            // Lets the image verify helper examine the bean; a completed check comes back through
            // the constructor's listener as a resend.
            mLoginImageVerifyHelper.check(authInfoBean);

            callActionWith(ACTION_KEY_AUTH_INIT_FINISHED, new Pair<>(false, authInfoBean));
        }

        @Override
        public void onRequestException(Exception e) {

            // The UI action receives Pair(false, null).
            LOGGER.d(TAG, null == e ? "onRequestException" : e.getMessage());

            callActionWith(ACTION_KEY_AUTH_INIT_FINISHED, new Pair<>(false, null));
        }
    };

    /**
     * 接口请求
     *
     * @param authSource
     * @param appToken
     * @param verifyCode
     * @param verifyTicket
     * @param modifier
     */
    private void requestAuthInit(String authSource, String appToken, String verifyCode, String verifyTicket, ParamsModifier modifier) {

        if (null != mAllLoginRequest) {

            // A pending request is cancelled before the new one is sent with the shared listener.
            mAllLoginRequest.cancelAuthInit();
            mAllLoginRequest.requestAuthInit(authSource, appToken, verifyCode, verifyTicket, modifier, mRequestListener);
        }
    }
}
