/*
 * Runs a gateway verification. It fetches gateway info through LoginClient, keeps the returned
 * session id and data, and sends them with the client id and channel to the server through
 * LoginTaskManager. startVerify must run first, because it stores the ChallengeCallback that
 * receives the redirect URL on server success. Failures end loading and show an error message
 * through onUrlRedirect; after a server reply they also call the page's JavaScript function with
 * no arguments. The listener methods forward to the web listener when one is set.
 */
package com.dortefen.loginsdk.hybrid.challenge;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseWebActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.hybrid.CommonWebPresenter;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.LoginTaskManager;
import com.dortefen.loginsdk.model.callback.RequestCallback;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class GatewayChallengeStrategy implements LoginBaseWebActivity.WebPageListener, ChallengeStrategy {

    private final String TAG = GatewayChallengeStrategy.class.getName();
    private String resultExt;
    private String callbackFunction;

    private Activity mActivity;
    private LoginTaskManager mAllLoginRequest;

    private WeakReference<CommonWebPresenter> presenterRef;
    private LoginBaseWebActivity.WebPageListener mILoginWebAction;
    private ChallengeCallback verifyCallback;
    private String channel;
    private String clientId;
    /**
     * Filled from the gateway info callback together with mSessionId; requestGateway reads both,
     * and it runs only after that callback reports code 0.
     */
    private String gatewayData;
    private String mSessionId;

    public GatewayChallengeStrategy(Activity activity, String channel, String resultExt,
                                    String callbackFunction, LoginBaseWebActivity.WebPageListener viewWebAction) {
        mActivity = activity;
        // Read once from LoginSetting.sessionToken at construction; later changes to that field
        // are not seen.
        clientId = LoginSetting.sessionToken;
        // The factory passes params.challengeToken into the channel parameter.
        this.channel = channel;
        this.resultExt = resultExt;
        this.callbackFunction = callbackFunction;
        if (mActivity != null) {
            mAllLoginRequest = new LoginTaskManager(activity);
        }
        mILoginWebAction = viewWebAction;
    }

    @Override
    public void startVerify(ChallengeCallback callback) {
        // With no activity, the callback is not stored and nothing is reported.
        if (mActivity == null) {
            LOGGER.e("FaceChallengeStrategy", "Verify Activity cannot be null!");
            return;
        }
        verifyCallback = callback;

        if (!DeviceUtils.isNetworkAvailable(mActivity)) {
            onUrlRedirect(mActivity.getString(R.string.net_unavailable_exception_msg));
            return;
        }
        // The gateway error branch and the server failure callbacks end this state with
        // onLoadFinished; the server success path does not call it.
        onLoading();
        LoginClient.fetchGatewayInfo(new LoginClient.IGatewayCallBack() {
            @Override
            public void onGatewayCallBack(GatewayInfoBean gatewayInfoBean) {
                // Success requires a non-null bean with code 0. The log shows the bean's message
                // when there is one, but the user always sees the local gateway-failure message.
                if (gatewayInfoBean != null && gatewayInfoBean.getCode() == 0) {
                    mSessionId = gatewayInfoBean.getSessionId();
                    gatewayData = gatewayInfoBean.getData();
                    requestGateway();
                } else {
                    // Unlike the server failure callbacks, this branch does not call the page's
                    // JavaScript function.
                    String errMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED);
                    LOGGER.d(TAG, gatewayInfoBean != null ? gatewayInfoBean.getMsg() : errMsg);
                    onLoadFinished();
                    onUrlRedirect(errMsg);
                }
            }
        });
    }

    /**
     * gateWay校验流程
     */
    private void requestGateway() {
        // Set only when an activity was passed to the constructor.
        if (mAllLoginRequest == null) {
            LOGGER.e("GatewayChallengeStrategy", "mAllLoginRequest is null, please make sure Activity is not be null!!");
            return;
        }
        // cancelEnsureGatewayVerify runs before each new request and again at the end of each
        // failure callback.
        mAllLoginRequest.cancelEnsureGatewayVerify();
        mAllLoginRequest.requestEnsureGatewayVerify(clientId, mSessionId, channel, gatewayData, new RequestCallback() {
            @Override
            public void onSuccess(PassportCommonBean bean) {
                // A null success bean is only logged; no redirect or page callback follows.
                if (bean == null) {
                    LOGGER.e("GatewayChallengeStrategy", "passportCommonBean is null");
                    return;
                }
                if (verifyCallback != null) {
                    verifyCallback.onChallengeResult(bean.getDirectUrl(), callbackFunction);
                }
            }

            @Override
            public void onComplete(PassportCommonBean bean) {
                // The server message is used first; a null or empty message falls back to the
                // EC_LOCAL_GATEWAY_VERIFY_FAILED text from ErrorCode.
                String errorMsg = "";
                if (bean != null) {
                    errorMsg = bean.getMsg();
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED);
                }
                LOGGER.d(TAG, errorMsg);
                onLoadFinished();
                onUrlRedirect(errorMsg);
                // The page function is called with no arguments, e.g. callbackFunction "onFail"
                // gives "javascript:onFail()".
                directLoadUrl("javascript:" + callbackFunction + "()");
                mAllLoginRequest.cancelEnsureGatewayVerify();
            }

            @Override
            public void onRequestException(Exception e) {
                String errorMsg = "";
                if (e != null) {
                    errorMsg = e.getMessage();
                }
                LOGGER.d(TAG, errorMsg);
                onLoadFinished();
                // The exception text is only logged; the user gets the fixed local failure
                // message.
                errorMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED);
                onUrlRedirect(errorMsg);
                directLoadUrl("javascript:" + callbackFunction + "()");
                mAllLoginRequest.cancelEnsureGatewayVerify();
            }
        });
    }

    @Override
    public void onLoading() {
        if (mILoginWebAction != null) {
            mILoginWebAction.onLoading();
        }
    }

    @Override
    public void onLoadFinished() {
        if (mILoginWebAction != null) {
            mILoginWebAction.onLoadFinished();
        }
    }

    @Override
    public void onUrlRedirect(String url) {
        if (mILoginWebAction != null) {
            mILoginWebAction.onUrlRedirect(url);
        }
    }

    @Override
    public void directLoadUrl(String jscallback) {
        if (mILoginWebAction != null) {
            mILoginWebAction.directLoadUrl(jscallback);
        }
    }

    @Override
    public void onRetry() {
        if (mILoginWebAction != null) {
            mILoginWebAction.onRetry();
        }
    }
}
