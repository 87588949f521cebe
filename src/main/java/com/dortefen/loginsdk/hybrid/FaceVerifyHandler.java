/*
 * Runs face verification for a web page and reports the outcome back to it. handle turns the JSON
 * request into a FaceVerifyParams, and onResult copies those values into fields and starts the
 * verification through FaceVerifyBridge. The verification callback either reports a cancel or an
 * unsupported device straight to the page listener, or sends the result code to the server with
 * LoginApi.bindByType. That server call runs on an I/O thread, and back on the main thread its
 * JSON result goes to the page's JavaScript callback. The fields hold only the latest request and
 * both the verification callback and the server call read them, so a new request overwrites what
 * an earlier, still running one will send.
 */
package com.dortefen.loginsdk.hybrid;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseWebActivity;
import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.bridge.HybridRouter;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.thirdapi.faceapi.FaceVerifyBridge;
import com.dortefen.loginsdk.thirdapi.faceapi.IFaceVerify;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * android人脸认证
 */
public class FaceVerifyHandler implements HybridRouter.ActionHandler {

    private final static String TAG = "LoginFaceVerifyHandler";

    private String mSessionId;
    private String faceType;
    private String ext;
    private String callbackName;

    /**
     * get() returns null once the Activity is collected, and both places that read it check for
     * that.
     */
    private WeakReference<Activity> mActivity;
    private LoginBaseWebActivity.WebPageListener mILoginWebAction;

    @Override
    public Object handle(WebView webView, @Nullable JSONObject data) {
        return parseParams(webView, data);
    }

    @Override
    public void onResult(WebView webView, @Nullable Object result) {
        handleParams(webView, (FaceVerifyParams) result);
    }

    FaceVerifyHandler(WeakReference<Activity> activity,
                      LoginBaseWebActivity.WebPageListener webPageListener) {
        mActivity = activity;
        mILoginWebAction = webPageListener;
    }

    /**
     * Missing keys become empty strings through optString; a null data gives params whose fields
     * are all null.
     */
    public FaceVerifyParams parseParams(WebView webView, @Nullable JSONObject data) {
        FaceVerifyParams params = new FaceVerifyParams();
        if (data != null) {
            params.sessionId = data.optString("sessionid");
            params.faceType = data.optString("facetype");
            params.ext = data.optString("ext");
            params.callbackName = data.optString("jscallback");
        }
        return params;
    }

    /**
     * Saving must come first, because the verification callback reads the saved fields, not this
     * params object.
     */
    public void handleParams(WebView webView, @Nullable FaceVerifyParams result) {
        if (result == null) {
            return;
        }
        saveParams(result);
        startFaceVerify();
    }

    private void saveParams(FaceVerifyParams result) {
        mSessionId = result.sessionId;
        faceType = result.faceType;
        ext = result.ext;
        callbackName = result.callbackName;
    }

    private void startFaceVerify() {

        Activity activity = mActivity.get();
        // A finishing or collected Activity means the page is gone, so no verification starts.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The session id goes to the bridge under the key orderId.
        bundle.putString("orderId", mSessionId);
        bundle.putString("ext", ext);
        bundle.putString("faceType", faceType);
        try {
            new FaceVerifyBridge().start(bundle, new IFaceVerify.CallBack() {
                @Override
                public void onResult(int status, int code) {
                    // Status 0 and any status other than 1 and 3 both submit the code to the
                    // server; 1 only calls the page callback with no arguments, e.g.
                    // javascript:onFace(); 3 shows the not-supported message.
                    if (status == 0) {
                        // 人脸认证成功
                        submitFaceResult(code);
                        LOGGER.d(TAG, "人脸认证成功");
                    } else if (status == 1) {
                        // 人脸认证取消
                        if (mILoginWebAction != null && isValidCallbackName(callbackName)) {
                            mILoginWebAction.directLoadUrl("javascript:" + callbackName + "()");
                        }
                        LOGGER.d(TAG, "人脸认证取消");
                    } else if (status == 3) {
                        // 不支持人脸认证
                        if (mILoginWebAction != null) {
                            mILoginWebAction.onUrlRedirect("暂不支持，请选择其他认证方式");
                        }
                        LOGGER.d(TAG, "不支持人脸认证");
                    } else {
                        // 人脸认证失败
                        submitFaceResult(code);
                        LOGGER.d(TAG, "人脸认证失败" + code);
                    }

                }
            });
        } catch (Exception e) {
            // Failures while starting the bridge are logged and dropped, so the page gets no
            // reply.
            LOGGER.d("executeFaceVerify", "error" + e);
        }
    }

    /**
     * 通过request上传到服务端
     *
     * @param code 人脸认证返回的结果码
     */
    private void submitFaceResult(final int code) {

        // bindByType runs on an I/O thread and its result or error is delivered on the main
        // thread, so the page listener is always called on the main thread.
        Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    PassportCommonBean phoneBindFaceBean = LoginApi
                            .bindByType(code,
                                    mSessionId, faceType, ext);
                    // A result is emitted only while the subscriber is still subscribed.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(phoneBindFaceBean);
                        subscriber.onCompleted();
                    }

                } catch (Throwable th) {
                    LOGGER.log("request code failed", th);
                    // onError below shows the network error on the page.
                    subscriber.onError(th);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PassportCommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message comes from a string resource, so it needs a live Activity.
                        Activity activity = mActivity.get();
                        if (mILoginWebAction != null && activity != null) {
                            mILoginWebAction.onUrlRedirect(activity.getString(R.string.net_unavailable_exception_msg));
                        }
                    }

                    @Override
                    public void onNext(PassportCommonBean passportCommonBean) {

                        handleBean(passportCommonBean);
                    }

                    // A null response is ignored; otherwise the JSON result goes in as a literal
                    // argument, so callback cb and result {"code":0} give
                    // javascript:cb({"code":0}).
                    public void handleBean(PassportCommonBean passportCommonBean) {
                        if (passportCommonBean == null) {
                            return;
                        }

                        if (mILoginWebAction != null && isValidCallbackName(callbackName)) {
                            mILoginWebAction.directLoadUrl("javascript:" + callbackName + "("
                                    + passportCommonBean.getJsonResult() + ")");
                        }
                    }
                });

    }

    /**
     * Accepts only dot-separated JavaScript identifiers before the name is put into a javascript:
     * URL: app.onFace passes, while an empty string, a() and 1x fail.
     */
    private static boolean isValidCallbackName(String name) {
        return name != null
                && name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    }

    /**
     * Carries the parsed request values from handle to onResult.
     */
    static class FaceVerifyParams {
        private String sessionId;
        private String faceType;
        private String ext;
        private String callbackName;
    }
}
