/*
 * Runs a face verification through FaceVerifyBridge, then asks the server, through
 * LoginTaskManager, to confirm the result for the session. startVerify checks the activity and the
 * network and starts the bridge. The bridge status decides whether to submit the result or to call
 * the page's JavaScript function with no arguments. A server success passes the redirect URL to
 * the ChallengeCallback stored by startVerify. Server failures end loading, show an error message
 * through onUrlRedirect and call the page function. The listener methods forward to the web
 * listener given at construction and do nothing when it is null.
 */
package com.dortefen.loginsdk.hybrid.challenge;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseWebActivity;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.LoginTaskManager;
import com.dortefen.loginsdk.model.callback.RequestCallback;
import com.dortefen.loginsdk.thirdapi.faceapi.FaceVerifyBridge;
import com.dortefen.loginsdk.thirdapi.faceapi.IFaceVerify;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

@SuppressWarnings("unused")
public class FaceChallengeStrategy implements LoginBaseWebActivity.WebPageListener, ChallengeStrategy {

    private final String TAG = FaceChallengeStrategy.class.getName();

    private Activity mActivity;
    /**
     * Created only when the constructor gets a non-null activity; submitResult checks it before
     * use.
     */
    private LoginTaskManager mAllLoginRequest;
    private String mSessionId;
    /**
     * May arrive null. startVerify replaces null with "3" before the value goes into the bridge
     * bundle and the server request.
     */
    private String faceType;
    private String resultExt;
    private LoginBaseWebActivity.WebPageListener mILoginWebAction;
    /**
     * Stored by startVerify. Only the server success path reads it, and when it is null the result
     * is dropped.
     */
    private ChallengeCallback verifyCallback;
    private String channel;
    /**
     * Name of a page JavaScript function. It is invoked as "javascript:name()" on the cancel,
     * unsupported and failure paths, and handed back with the redirect URL on success.
     */
    private String callbackFunction;


    public FaceChallengeStrategy(Activity activity, String sessionId, String faceType, String channel, String resultExt,
                                 String callbackFunction, LoginBaseWebActivity.WebPageListener viewWebAction) {
        mActivity = activity;
        mSessionId = sessionId;
        this.faceType = faceType;
        this.resultExt = resultExt;
        // The factory passes params.challengeToken into this parameter; it reaches the server
        // request as channel.
        this.channel = channel;
        this.callbackFunction = callbackFunction;
        if (mActivity != null) {
            mAllLoginRequest = new LoginTaskManager(activity);
        }
        mILoginWebAction = viewWebAction;
    }

    @Override
    public void startVerify(ChallengeCallback callback) {
        // This check runs before the callback is stored, so with no activity the callback is never
        // called.
        if (mActivity == null) {
            LOGGER.e("FaceChallengeStrategy", "Verify Activity cannot be null!");
            return;
        }
        if (faceType == null) {
            LOGGER.d("FaceChallengeStrategy", "There is no FaceType from outer, FaceType cannot be null!");
            faceType = "3";
        }
        verifyCallback = callback;

        // Without a network, the message string goes to onUrlRedirect and the bridge is not
        // started.
        if (!DeviceUtils.isNetworkAvailable(mActivity)) {
            onUrlRedirect(mActivity.getString(R.string.net_unavailable_exception_msg));
            return;
        }

        // When the activity is finishing, verification is skipped and nothing is reported.
        if (mActivity != null && !mActivity.isFinishing()) {
            // The session id travels as "orderId", together with ext and the effective faceType.
            final Bundle faceBundle = new Bundle();
            faceBundle.putString("orderId", mSessionId);
            faceBundle.putString("ext", resultExt);
            faceBundle.putString("faceType", faceType);
            final FaceVerifyBridge faceVerifyBridge = new FaceVerifyBridge();
            faceVerifyBridge.start(faceBundle, new IFaceVerify.CallBack() {
                @Override
                public void onResult(int verifyStatus, int verifyErrorCode) {
                    // 0: 成功, 1: 取消, 3: 不支持, 其他: 失败
                    if (verifyStatus == 0) {
                        // Success and generic failure both submit to the server. The bridge's face
                        // app id goes in as verifyType and the error code as a decimal string as
                        // verifyData, so the server decides the outcome.
                        submitResult(faceVerifyBridge.getFaceAppId(), String.valueOf(verifyErrorCode), resultExt);
                        LOGGER.d(TAG, "人脸挑战成功");
                    } else if (verifyStatus == 1) {
                        // Cancel only calls the page function; no message is shown.
                        directLoadUrl("javascript:" + callbackFunction + "()");
                        LOGGER.d(TAG, "人脸挑战取消");
                    } else if (verifyStatus == 3) {
                        // Unsupported calls the page function and also shows a fixed message
                        // through onUrlRedirect.
                        directLoadUrl("javascript:" + callbackFunction + "()");
                        onUrlRedirect("暂不支持，请选择其他认证方式");
                        LOGGER.d(TAG, "不支持人脸挑战");
                    } else {
                        submitResult(faceVerifyBridge.getFaceAppId(), String.valueOf(verifyErrorCode), resultExt);
                        LOGGER.d(TAG, "人脸挑战失败" + verifyErrorCode);
                    }
                }
            });
        }
    }


    /**
     * 提交人脸识别结果
     */
    private void submitResult(String verifyType, String verifyData, String resultExt) {
        if (mAllLoginRequest == null) {
            LOGGER.e("FaceChallengeStrategy", "mAllLoginRequest is null, please make sure Activity is not be null!!");
            return;
        }
        if (TextUtils.isEmpty(resultExt)) {
            LOGGER.d("FaceChallengeStrategy", "mResultExt is empty!");
        }

        // The network is checked again here; without it no request is sent and no loading state is
        // started.
        if (!DeviceUtils.isNetworkAvailable(mActivity)) {
            onUrlRedirect(mActivity.getString(R.string.net_unavailable_exception_msg));
            return;
        }

        // onComplete and onRequestException end this loading state with onLoadFinished; onSuccess
        // does not call it.
        onLoading();

        // cancelEnsureFaceVerify runs before each new request and again at the end of each failure
        // callback.
        mAllLoginRequest.cancelEnsureFaceVerify();
        mAllLoginRequest.requestEnsureFaceVerify(verifyType, faceType, verifyData, resultExt,
                mSessionId, channel, new RequestCallback() {
                    @Override
                    public void onSuccess(PassportCommonBean bean) {
                        if (bean == null) {
                            return;
                        }
                        if (verifyCallback != null) {
                            verifyCallback.onChallengeResult(bean.getDirectUrl(), callbackFunction);
                        }
                    }

                    @Override
                    public void onComplete(PassportCommonBean bean) {
                        // The server message is used first. When it is null or empty, the
                        // EC_LOCAL_GATEWAY_VERIFY_FAILED text from ErrorCode is used instead.
                        String errMsg = "";
                        if (bean != null)
                            errMsg = bean.getMsg();
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED);
                        }
                        LOGGER.d(TAG, errMsg);
                        onLoadFinished();
                        onUrlRedirect(errMsg);
                        // Order: stop loading, show the message, call the page function with no
                        // arguments, then cancel the request.
                        directLoadUrl("javascript:" + callbackFunction + "()");
                        mAllLoginRequest.cancelEnsureFaceVerify();

                    }

                    @Override
                    public void onRequestException(Exception e) {
                        String errMsg = "";
                        if (e != null) {
                            errMsg = e.getMessage();
                        }

                        LOGGER.d(TAG, errMsg);
                        onLoadFinished();
                        // The exception text is only logged; the user sees the fixed local failure
                        // message.
                        errMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED);
                        onUrlRedirect(errMsg);
                        directLoadUrl("javascript:" + callbackFunction + "()");
                        mAllLoginRequest.cancelEnsureFaceVerify();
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
