/*
 * Base class for the SOTER network wrappers. A subclass fills mRequestJson through setRequestJson.
 * execute then posts it with LoginApi.submitJson on an IO thread and hands the PassportCommonBean
 * to onResult on the main thread. getUrl supplies each subclass's endpoint. Any thrown error
 * reaches onResult as null, including a missing request, whose toString call fails inside the try.
 * mCommonBean is storage that subclasses set for getCommonBean.
 */
package com.dortefen.loginsdk.login.network.soter;

import android.content.Context;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class RemoteBase {
    @SuppressWarnings("unused")
    private static final String TAG = "RemoteBase";
    public static final String SOURCE_KEY = "source";
    public static final String SIGN_KEY = "sign";
    public static final String APPID_KEY = "appid";
    public static final String INFO_KEY = "info";

    /**
     * Null until setRequestJson; if it is still null at execute, mRequestJson.toString throws, the
     * exception is caught, and onResult receives null.
     */
    private JSONObject mRequestJson = null;
    private JSONObject mResultJson = null;
    private PassportCommonBean mCommonBean;
    public Context mContext;

    abstract JSONObject parseResult(JSONObject jsonObject);

    public RemoteBase(Context context) {
        mContext = context;
    }

    /**
     * parseResult is given the request JSON, not a response, and is called twice when it returns
     * non-null. Its result does not decide whether the request is sent.
     */
    public void execute() {
        LOGGER.log("RemoteBase: execute");
        if (parseResult(mRequestJson) == null) {
            LOGGER.log("RemoteBase: %s no result. regard as network error," + getClass().getSimpleName());
            mResultJson = null;
        } else {
            mResultJson = parseResult(mRequestJson);
        }
        // Returns at once; the request and the onResult callback happen later on other threads.
        this.sendRequest();
    }

    private void sendRequest() {

        // onCompleted is empty. onError passes null to onResult, so a failed request still gives
        // the subclass callback an answer.
        createObservable().subscribe(new Subscriber<PassportCommonBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                onResult(null);
            }

            @Override
            public void onNext(PassportCommonBean passportCommonBean) {
                handleResult(passportCommonBean);
            }

            public void handleResult(PassportCommonBean result) {
                onResult(result);
            }
        });
    }

    /**
     * Subscribes on the IO scheduler and observes on the main thread. When the bean's
     * isHandleAction is true, or the subscriber has unsubscribed, nothing is emitted, so onResult
     * is never called. A null bean throws at isHandleAction, which is caught, so onResult receives
     * null.
     */
    private Observable<PassportCommonBean> createObservable() {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    String url = getUrl();
                    LOGGER.log("RemoteBase,getSoterInfo: url is: %s," + url);
                    LOGGER.log("RemoteBase,getSoterInfo: mRequestJson is: %s," + mRequestJson.toString());
                    PassportCommonBean bean = LoginApi.submitJson(url, mRequestJson);
                    if (!subscriber.isUnsubscribed() && !bean.isHandleAction()) {
                        subscriber.onNext(bean);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    LOGGER.log("request code failed", e);
                    subscriber.onError(e);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on the main thread with the server bean, or null after any error.
     */
    abstract void onResult(PassportCommonBean data);

    protected abstract String getUrl();

    /**
     * A null is stored as well; that branch only adds a log line.
     */
    protected void setRequestJson(JSONObject data) {
        if (data != null) {
            mRequestJson = data;
        } else {
            LOGGER.log("RemoteBase,%s invalid request," + getClass().getSimpleName());
            mRequestJson = null;
        }
    }

    protected void setCommonBean(PassportCommonBean data) {
        mCommonBean = data;
    }

    public PassportCommonBean getCommonBean() {
        return mCommonBean;
    }
}
