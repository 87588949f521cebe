/*
 * Handles a network request sent by a web page: handle turns the JSON payload into RequestParams,
 * and onResult runs them. The request goes through the PassportRequest set with setRequester on
 * RxJava's io scheduler. The result is delivered on the main thread by loading
 * "javascript:callback(result)" into the WebView. A missing network or any request error shows
 * only the network-unavailable message through the WebPageListener. The listener methods forward
 * to the one set with setWebAction and do nothing while it is unset.
 */
package com.dortefen.loginsdk.hybrid.request;

import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseWebActivity;
import com.dortefen.loginsdk.bridge.ActionHandler;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("WeakerAccess")
public class LoginWebRequestHandler implements ActionHandler, LoginBaseWebActivity.WebPageListener {

    /**
     * Set through setRequester and used on the io thread for every request.
     */
    private PassportRequest requester;
    private LoginBaseWebActivity.WebPageListener mILoginWebAction;

    @Override
    public Object handle(WebView webview, @Nullable JSONObject data) {
        // Parsing and running are split: handle returns RequestParams, and onResult casts its
        // param back to that type.
        return parseParams(webview, data);
    }

    @Override
    public void onResult(WebView webView, @Nullable Object param) {
        // A param of any other type throws ClassCastException; null passes the cast and
        // handleRequest then returns on it.
        handleRequest(webView, (RequestParams) param);
    }

    public void setWebAction(LoginBaseWebActivity.WebPageListener action) {
        mILoginWebAction = action;
    }

    public void setRequester(PassportRequest requester) {
        this.requester = requester;
    }

    public RequestParams parseParams(WebView webView, @Nullable JSONObject data) {
        RequestParams params = new RequestParams();

        // With null data every field stays null. With data, optString gives "" for a missing key
        // and optJSONObject gives null.
        if (data != null) {
            params.url = data.optString("url");
            params.encryptedCipherData = data.optJSONObject("cipherdata_encrypt");
            params.unencryptedCipherData = data.optJSONObject("cipherdata_unencrypt");
            params.clearData = data.optJSONObject("cleardata");
            params.method = data.optString("method");
            params.jsCallback = data.optString("jscallback");
        }

        return params;
    }

    public void handleRequest(final WebView webView, @Nullable final RequestParams params) {

        if (params == null) {
            return;
        }
        // The network is checked on the calling thread before the request; without it no request
        // is made.
        if (!DeviceUtils.isNetworkAvailable(webView.getContext())) {
            onUrlRedirect(webView.getContext().getString(R.string.net_unavailable_exception_msg));
            return;
        }
        doRequest(webView, params);
    }

    private void doRequest(final WebView webView, final RequestParams params) {
        requestObservable(params)
                .subscribe(new Subscriber<PassportCommonBean>() {

                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // Every error, including a server or parse failure, shows the
                                   // network-unavailable string.
                                   onUrlRedirect(webView.getContext().getString(R.string.net_unavailable_exception_msg));
                               }

                               @Override
                               public void onNext(PassportCommonBean passportBean) {
                                   loadBeanResult(passportBean);
                               }

                               // A null bean is ignored. Otherwise the raw result text becomes the
                               // argument, e.g. jsCallback "cb" and result {"code":0} load
                               // javascript:cb({"code":0}).
                               public void loadBeanResult(PassportCommonBean bean) {
                                   if (bean == null) {
                                       return;
                                   }
                                   LOGGER.d("LoginDoRequestHandler", params.jsCallback + ":" + bean.getJsonResult());
                                   webView.loadUrl("javascript:" +
                                           params.jsCallback +
                                           "(" +
                                           bean.getJsonResult() +
                                           ")"
                                   );
                               }
                           }
                );

    }

    private Observable<PassportCommonBean> requestObservable(final RequestParams params) {
        Observable<PassportCommonBean> observable = Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {

            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    PassportCommonBean bean = requester.request(
                            params.url, params.method, params.encryptedCipherData, params.unencryptedCipherData, params.clearData
                    );

                    // onNext and onCompleted are skipped once the subscriber has unsubscribed.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(bean);
                        subscriber.onCompleted();
                    }
                } catch (final Throwable e) {
                    // Catching Throwable sends any failure from the requester, including an unset
                    // requester, to onError.
                    LOGGER.log("request code failed", e);
                    subscriber.onError(e);
                }
            }
        });

        // The requester runs on RxJava's io scheduler, and results are observed on the Android
        // main thread, where WebView.loadUrl is called.
        observable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable;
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
    public void directLoadUrl(String url) {
        if (mILoginWebAction != null) {
            mILoginWebAction.directLoadUrl(url);
        }
    }

    @Override
    public void onRetry() {
        if (mILoginWebAction != null) {
            mILoginWebAction.onRetry();
        }
    }

    /**
     * Filled only by parseParams; the outer class can reach these private fields because the class
     * is nested.
     */
    public static class RequestParams {
        private String url;
        private String method;
        private JSONObject encryptedCipherData;
        private JSONObject unencryptedCipherData;
        private JSONObject clearData;
        private String jsCallback;
    }
}
