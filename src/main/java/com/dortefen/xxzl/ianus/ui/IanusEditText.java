/*
 * Provides an EditText that can run a gateway phone check on demand: verify asks CaptchaManager
 * for a gateway session, saves the returned session data in AuthConfig, and then starts the
 * VerifyCodeController login with the field's text. The result comes back through an adapter-based
 * VerifyCodeView and goes to the IanusListener set by setListener.
 */
package com.dortefen.xxzl.ianus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dortefen.xxzl.ianus.Ianus;
import com.dortefen.xxzl.ianus.IanusListener;
import com.dortefen.xxzl.ianus.captcha.AuthConfig;
import com.dortefen.xxzl.ianus.captcha.AuthFlow;
import com.dortefen.xxzl.ianus.captcha.CaptchaManager;
import com.dortefen.xxzl.ianus.captcha.CaptchaReporter;
import com.dortefen.xxzl.ianus.captcha.GatewaySessionApi;
import com.dortefen.xxzl.ianus.captcha.VerifyCodeController;
import com.dortefen.xxzl.ianus.captcha.VerifyCodeView;
import com.dortefen.xxzl.ianus.captcha.VerifyCodeViewAdapter;

public class IanusEditText extends EditText {
    /**
     * Built in every constructor, so it exists before verify can be called.
     */
    private VerifyCodeController presenter;
    private IanusListener listener;
    /**
     * Holds the gateway session id from the last successful request, and passes it to
     * listener.onSuccess.
     */
    private String verifyToken;

    public IanusEditText(Context context) {
        super(context);
        initPresenter();
    }

    public IanusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
    }

    public IanusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPresenter();
    }

    private void initPresenter() {
        presenter = new VerifyCodeController(getContext());
    }

    private void requestVerify(final String mobile) {
        final Context context = getContext();
        // Captured before the asynchronous request, so login later uses the text as it was when
        // verify was called, not the mobile argument.
        final String phoneNumber = getText().toString().trim();
        AuthFlow.getInstance().setToken(mobile);
        // The same type is passed to the gateway as the string "450".
        AuthFlow.getInstance().setMode(Ianus.TYPE_CHECK_PHONE_NUM);
        CaptchaManager.getInstance(getContext()).requestGatewaySession(Ianus.getInstance().getStoreId(),
                mobile,String.valueOf(Ianus.TYPE_CHECK_PHONE_NUM), new GatewaySessionApi.GatewayCallback() {
                    @Override
                    public void onResult(int errorCode, String msg, String sessionId, boolean verify, String accessToken) {
                        // Only error code 1 counts as success; any other code goes straight to the
                        // listener with the gateway message.
                        if (errorCode == 1) {
                            verifyToken = sessionId;
                            if (context != null) {
                                //保存网关返回的accessToken和sessionId
                                AuthConfig.getInstance(context).saveSessionId(sessionId);
                                AuthConfig.getInstance(context).saveAccessToken(accessToken);
                                AuthConfig.getInstance(context).setVerified(verify);
                            }
                            AuthFlow.getInstance().setPhoneNumber(sessionId);
                            // The view is attached just before login, so login's callbacks reach
                            // checkCallback.
                            presenter.attachView(checkCallback);
                            presenter.login(phoneNumber);
                        } else {
                            // With no listener set, both gateway failures and login results are
                            // dropped without notice.
                            if (listener != null) {
                                listener.onFailed(errorCode, msg);
                            }
                        }
                    }
                });
    }


    /**
     * Overrides only the two login results; every other VerifyCodeView callback keeps the
     * adapter's behavior.
     */
    private VerifyCodeView checkCallback = new VerifyCodeViewAdapter() {
        @Override
        public void onLoginFailed(int resultCode, String desc, String sessionId) {
            super.onLoginFailed(resultCode, desc, sessionId);
            //打点统计
            if (AuthConfig.getInstance(getContext()).isEnabled()) {
                CaptchaReporter.reportChannelEvent(sessionId, String.valueOf(System.currentTimeMillis()));
            }
            if (listener != null) {
                listener.onFailed(resultCode, desc);
            }
        }

        @Override
        public void onLoginSucceeded(int resultCode, String desc, String sessionId, String opToken) {
            super.onLoginSucceeded(resultCode, desc, sessionId, opToken);
            if (listener != null) {
                // The listener gets the gateway session id kept in verifyToken, not the opToken
                // from login.
                listener.onSuccess(verifyToken, desc);
            }
        }

    };

    public void setListener(IanusListener listener) {
        this.listener = listener;
    }

    public void verify(String mobile) {
        requestVerify(mobile);
    }
}
