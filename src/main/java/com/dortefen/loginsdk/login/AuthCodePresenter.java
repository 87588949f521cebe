/*
 * Requests an auth code and feeds the result to a UI action, LoginDispatcher and a report event.
 * The public requestAuthCode stores the source and token and sends the request with the shared
 * listener mRequestListener. When the image verify helper finishes a check, its listener resends
 * the request using the stored values. The request then carries either the user's code and
 * challenge or the helper's modifier. Every result reaches the action registered under
 * ACTION_KEY_AUTH_CODE_FINISHED as Pair(flag, bean). Every result is also reported as event
 * REPORT_AUTH_CODE.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.LoginTaskManager;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.callback.GenericCallback;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.ReportBuilder;

public class AuthCodePresenter extends LoginRxBasePresenter {

    private final String TAG = AuthCodePresenter.class.getName();

    private LoginTaskManager mAllLoginRequest;
    /**
     * Set by the public requestAuthCode and reused by the image verify callbacks when they resend,
     * so verification retries use the values of the last public call.
     */
    private String mAuthSource;
    private String mAppToken;

    /**
     * Key under which addAuthCodeAciton registers the UI action and the listener invokes it.
     */
    private final int ACTION_KEY_AUTH_CODE_FINISHED = 11;

    public AuthCodePresenter(Activity act) {

        setActivity(act);
        // The manager gets the application context, not the activity.
        mAllLoginRequest = new LoginTaskManager(act.getApplicationContext());

        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onVerifyConfirm(String code, String challenge, Object obj) {

                // Resends with the user's code and challenge, the stored source and token, and no
                // modifier.
                requestAuthCode(mAuthSource, mAppToken, code, challenge, null);
            }

            @Override
            public void onClose(Object obj) {

            }

            @Override
            public void onVerifyResult(int type, ParamsModifier modifier) {

                // Only type 1 triggers a resend, with empty code and ticket plus the helper's
                // modifier; other types do nothing.
                if (1 == type) {

                    requestAuthCode(mAuthSource, mAppToken, "", "", modifier);
                }
            }
        });
    }

    public void addAuthCodeAciton(final UIAction<Pair<Boolean, AuthInfoBean>> action) {

        addActionWith(ACTION_KEY_AUTH_CODE_FINISHED, action);
    }

    public void requestAuthCode(String authSource, String appToken) {

        mAuthSource = authSource;
        mAppToken = appToken;
        requestAuthCode(authSource, appToken, "", "", null);
    }

    private GenericCallback<AuthInfoBean> mRequestListener = new GenericCallback<AuthInfoBean>() {

        @Override
        public void onSuccess(AuthInfoBean authInfoBean) {

            handleAuthCodeFailure(authInfoBean);
        }

        @Override
        public void onComplete(AuthInfoBean authInfoBean) {

            handleAuthCodeSuccess(authInfoBean);
        }

        // Copies code, msg, state and authCode into a ResponseAuthBean for
        // notifyAuthTokenFinished. It then passes Pair(true, bean) to the UI and reports the
        // bean's code.
        public void handleAuthCodeSuccess(AuthInfoBean authInfoBean) {

            //通知上次结果
            ResponseAuthBean responseAuth = new ResponseAuthBean();
            responseAuth.setCode(authInfoBean.getCode());
            responseAuth.setMsg(authInfoBean.getMsg());
            responseAuth.setState(authInfoBean.getState());
            responseAuth.setAuthCode(authInfoBean.getAuthCode());

            LoginDispatcher.notifyAuthTokenFinished(true, authInfoBean.getMsg(), responseAuth);

            callActionWith(ACTION_KEY_AUTH_CODE_FINISHED, new Pair<>(true, authInfoBean));
            report(authInfoBean.getCode());
        }

        public void handleAuthCodeFailure(AuthInfoBean authInfoBean) {

            // Hands the bean to the image verify helper, whose listener set in the constructor
            // resends the request after verification.
            mLoginImageVerifyHelper.check(authInfoBean);

            callActionWith(ACTION_KEY_AUTH_CODE_FINISHED, new Pair<>(false, authInfoBean));
            // A null bean is reported as FAIL_CODE (-1); otherwise the bean's own code is
            // reported.
            report(null == authInfoBean ? FAIL_CODE : authInfoBean.getCode());
        }

        @Override
        public void onRequestException(Exception e) {

            // The UI action receives Pair(false, null) and the report uses FAIL_CODE.
            LOGGER.d(TAG, null == e ? "onRequestException" : e.getMessage());

            callActionWith(ACTION_KEY_AUTH_CODE_FINISHED, new Pair<>(false, null));
            report(FAIL_CODE);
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
    private void requestAuthCode(String authSource, String appToken, String verifyCode, String verifyTicket, ParamsModifier modifier) {

        if (null != mAllLoginRequest) {

            // Any pending request is cancelled before the new one is sent with the shared
            // listener.
            mAllLoginRequest.cancelAuthInit();
            mAllLoginRequest.requestAuthAlt(authSource, appToken, verifyCode, verifyTicket, modifier, mRequestListener);
        }
    }

    private void report(int resultCode) {
        // The result code is sent as a string, e.g. FAIL_CODE becomes "-1", next to the stored
        // auth source.
        ReportBuilder.create(REPORT_AUTH_CODE)
                .put(REPORT_AUTH_SOURCE, mAuthSource)
                .put(REPORT_CODE, String.valueOf(resultCode))
                .send();
    }

    private static final long REPORT_AUTH_CODE = 10187;
    private static final String REPORT_AUTH_SOURCE = "auth_source";
    private static final String REPORT_CODE = "code";
    private static final int FAIL_CODE = -1;
}
