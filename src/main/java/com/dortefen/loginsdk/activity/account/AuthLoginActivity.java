/*
 * Runs a third-party authorization login without showing any UI of its own. onCreate reads the
 * Request from the launching intent. validateRequest then checks the network and, for operate 34,
 * asks AuthManager to start authorization for the app source in the request params, reporting any
 * failure through LoginDispatcher and finishing. The result arrives in the listener registered
 * with LoginCallbackDispatcher and removed in onDestroy; it trades the auth code for a login
 * through ThirdManager or reports failure. callbackState and authStarted let onResume treat a
 * return to the foreground without a result as a cancellation.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseActivity;
import com.dortefen.loginsdk.auth.AuthManager;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.AuthAppBean;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.thirdapi.ThirdManager;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 三方登录的中间界面，不做任何的显示，只是用于三方app与登录sdk的通信
 */
public class AuthLoginActivity extends LoginBaseActivity implements View.OnClickListener {
    private final String TAG = AuthLoginActivity.class.getName();
    private Request mRequest;
    /**
     * Starts at -1 and becomes RESULT_CANCELED (0) on the first onResume; it becomes 1 once the
     * auth callback arrives.
     */
    private int callbackState = -1;
    /**
     * Set only after requestAuth reports that authorization started.
     */
    private boolean authStarted = false;

    private NoOpLoginEventListener mSimpleLoginEventCallback = new NoOpLoginEventListener() {
        @Override
        public void onCallbackTypeNeg17(boolean isSuccess, String msg, PassportCommonBean passportCommonBean) {
            super.onCallbackTypeNeg17(isSuccess, msg, passportCommonBean);
            // Set before any branch, so a later onResume never reports a cancel after a result
            // came in.
            callbackState = 1;
            if (isSuccess) {
                if (passportCommonBean instanceof AuthInfoBean) {
                    // Goes on only when operate is 34, params exist, the app source maps to a
                    // scheme and the bean's code is 0; every other path reports through
                    // sendToTargetFailed, which also finishes.
                    if (mRequest.getOperate() == 34) {
                        final Bundle bundle = mRequest.getParams();
                        if (bundle != null) {
                            String appSource = bundle.getString("com.dortefen:loginsdk:auth_app_source");
                            AuthAppBean authScheme = AuthManager.getInstance().getAuthScheme(appSource);
                            if (authScheme == null) {
                                sendToTargetFailed(passportCommonBean);
                                LOGGER.d(TAG, "onReceiveAuthTokenFinished:authSchemeBean is null");
                                return;
                            }
                            AuthInfoBean authInfoBean = (AuthInfoBean) passportCommonBean;
                            if (authInfoBean.getCode() == 0) {
                                // The third-party auth code and the scheme's app id go to
                                // ThirdManager along with the original request; this activity then
                                // closes without reporting a result itself.
                                ThirdManager.getInstance().loginByAccount(mRequest, authInfoBean.getAuthCode(), authScheme.getAuthAppId(), null);
                                AuthLoginActivity.this.finish();
                            } else {
                                sendToTargetFailed(passportCommonBean);
                                LOGGER.d(TAG, "onReceiveAuthTokenFinished:bundle is null");
                            }
                        } else {
                            sendToTargetFailed(passportCommonBean);
                            LOGGER.d(TAG, "onReceiveAuthTokenFinished:bundle is null");
                        }
                    } else {
                        sendToTargetFailed(passportCommonBean);
                        LOGGER.d(TAG, "onReceiveAuthTokenFinished:getOperate is not AUTH_LOGIN");
                    }
                } else {
                    LOGGER.d(TAG, "onReceiveAuthTokenFinished:bean instanceof AuthInfoBean false");
                    sendToTargetFailed(passportCommonBean);
                }

            } else {
                LOGGER.d(TAG, "onReceiveAuthTokenFinished:isSuccess is  false");
                sendToTargetFailed(passportCommonBean);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRequest must be set before validateRequest and the listener run, since both read it.
        mRequest = LoginDispatcher.getRequest(getIntent());
        validateRequest();

        // The listener is added even when validateRequest has already finished the activity;
        // onDestroy removes it in either case.
        LoginCallbackDispatcher.addListener(mSimpleLoginEventCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (view.getId() == R.id.title_left_btn) {
            // Returns the launching intent unchanged as the canceled result.
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    private void validateRequest() {
        // Checked first, for every operate value; with no network the request fails at once.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            LoginDispatcher.notifyLoginFailed("网络不可用,请检查网络!", mRequest);
            finish();
            return;
        }
        // Requests whose operate is not 34 get no further checks here.
        if (mRequest.getOperate() == 34) {
            final Bundle bundle = mRequest.getParams();
            if (bundle != null) {
                String appSource = bundle.getString("com.dortefen:loginsdk:auth_app_source");
                if (!TextUtils.isEmpty(appSource)) {
                    if (AuthManager.getInstance().isSupportAuth(appSource)) {
                        try {
                            // A false return means authorization did not start; a thrown exception
                            // is reported separately as EC_LOCAL_AUTH_FAILED.
                            if (AuthManager.getInstance().requestAuth(appSource)) {
                                authStarted = true;
                            } else {
                                LoginDispatcher.notifyLoginFailed("授权登录失败", mRequest);
                                finish();
                            }
                        } catch (Exception e) {
                            LOGGER.d(TAG, "auth exception :" + e.getMessage());
                            // Each failure branch builds a bean with its error code and matching
                            // message, maps it with the request and sends a type 0 failure before
                            // finishing.
                            PassportCommonBean commonBean = new PassportCommonBean();
                            commonBean.setCode(ErrorCode.EC_LOCAL_AUTH_FAILED);
                            commonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_FAILED));
                            LoginDispatcher.notifyCallback(0,
                                    false,
                                    commonBean.getMsg(),
                                    LoginBeanMapper.toLoginBean(commonBean, mRequest));
                            finish();
                        }
                    } else {
                        // An app source that AuthManager does not support fails with
                        // EC_LOCAL_SYSTEM_NOT_SUPPORT; a missing source or missing params fail
                        // with EC_CLIENT_PARAMS.
                        LOGGER.d(TAG, "authAppSource is not support auth");
                        PassportCommonBean commonBean = new PassportCommonBean();
                        commonBean.setCode(ErrorCode.EC_LOCAL_SYSTEM_NOT_SUPPORT);
                        commonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_SYSTEM_NOT_SUPPORT));
                        LoginDispatcher.notifyCallback(0,
                                false,
                                commonBean.getMsg(),
                                LoginBeanMapper.toLoginBean(commonBean, mRequest));
                        finish();
                    }
                } else {
                    LOGGER.d(TAG, "authAppSource is null");
                    PassportCommonBean commonBean = new PassportCommonBean();
                    commonBean.setCode(ErrorCode.EC_CLIENT_PARAMS);
                    commonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_CLIENT_PARAMS));
                    LoginDispatcher.notifyCallback(0,
                            false,
                            commonBean.getMsg(),
                            LoginBeanMapper.toLoginBean(commonBean, mRequest));
                    finish();
                }
            } else {
                LOGGER.d(TAG, "Bundle is null");
                PassportCommonBean commonBean = new PassportCommonBean();
                commonBean.setCode(ErrorCode.EC_CLIENT_PARAMS);
                commonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_CLIENT_PARAMS));
                LoginDispatcher.notifyCallback(0,
                        false,
                        commonBean.getMsg(),
                        LoginBeanMapper.toLoginBean(commonBean, mRequest));
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 已发起授权并重新回到前台但仍未收到回调时，主动关闭中间界面
        if (mRequest.getOperate() == 34
                && authStarted
                && callbackState == RESULT_CANCELED) {
            LoginDispatcher.notifyLoginCancelled("取消操作", mRequest);
            finish();
        }
        // The first onResume, right after onCreate, only arms the check: -1 becomes 0 here, so the
        // test above is false that time. Trace: onCreate starts auth and onResume sets 0. The auth
        // app then takes over, and if the user comes back without a callback, onResume sees 0 and
        // cancels. If the callback came first, state 1 skips the cancel.
        if (callbackState == -1) {
            callbackState = RESULT_CANCELED;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity, and the caller is then told the login was cancelled.
        LoginDispatcher.notifyLoginCancelled("取消操作", mRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginCallbackDispatcher.removeListener(mSimpleLoginEventCallback);
    }

    /**
     * 登录失败回调
     */
    private void sendToTargetFailed(PassportCommonBean passportCommonBean) {
        // A null bean is replaced by a local auth failure, so the caller still gets a code and
        // message.
        if (passportCommonBean == null) {
            LOGGER.d(TAG, "sendToTargetFailed:passportCommonBean is  null");
            passportCommonBean = new PassportCommonBean();
            passportCommonBean.setCode(ErrorCode.EC_LOCAL_AUTH_FAILED);
            passportCommonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_FAILED));
        }
        String msg = passportCommonBean.getMsg();
        // An empty message falls back to a default failure text.
        msg = TextUtils.isEmpty(msg) ? "登录失败" : msg;
        LoginDispatcher.notifyCallback(0,
                false,
                msg,
                LoginBeanMapper.toLoginBean(passportCommonBean, mRequest));
        finish();
    }
}
