/*
 * Performs a forced account bind followed by a second login request. forceBind submits the
 * account, stored token code, verification code and the warn key from the bound arguments on an IO
 * thread. On a zero result code, checkCode fetches the returned direct URL to get the account
 * status. Results are delivered on the main thread as Pair<Boolean, PassportCommonBean> to the
 * bind-login action, and a successful login bean is stored in UserCenter. From construction until
 * onExit the presenter also listens to LoginCallbackDispatcher: event -14 becomes a bind result or
 * closes the activity, and event -12 triggers the clear-data action.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.mvp.UIAction;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ForceBindLoginPresenter extends LoginRxBasePresenter {
    /**
     * Keys for the two UI action slots: bind/login results and clear-data notifications.
     */
    private final int ACTION_KEY_BIND_LOGIN = 11;
    private final int ACTION_KEY_CLEAR_DATA = 12;
    private String mWarnKey = "";
    private String mTokenCode = "";

    public ForceBindLoginPresenter(Activity activity) {
        setActivity(activity);
        // Registered here and removed only in onExit, so onExit must run for the listener to be
        // dropped.
        LoginCallbackDispatcher.addListener(mSimpleLoginEventCallback);


    }

    public void addBindLoginAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_KEY_BIND_LOGIN, action);
    }

    public void addClearDataAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_KEY_CLEAR_DATA, action);
    }

    @Override
    public void bindData(Bundle data) {
        super.bindData(data);
        if(data != null){
            // Reads from getArguments(), not the passed bundle; a missing key leaves an empty warn
            // key.
            mWarnKey = getArguments().getString("warnkey", "");
        }
    }

    /**
     * Must be set before forceBind, which reads mTokenCode when building the request.
     */
    public void setTokenCode(String token) {
        this.mTokenCode = token;
    }

    public void forceBind(String account, String code) {
        // Unsubscribes earlier work before tracking the new bind request.
        unSubscribe();
        track(
                callForceBind(account, mTokenCode, code, mWarnKey).subscribe(new Subscriber<PassportCommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the bind call reaches the action as (false, null).
                        callActionWith(ACTION_KEY_BIND_LOGIN, new Pair<Boolean, PassportCommonBean>(false, null));
                    }

                    @Override
                    public void onNext(PassportCommonBean passportCommonBean) {
                        handleForceBindResult(passportCommonBean);
                    }

                    private void handleForceBindResult(PassportCommonBean pc) {
                        //如果绑定成功，需要请求二次登录
                        checkCode(pc);
                    }
                }));
    }

    @Override
    public void onExit() {
        super.onExit();
        // Clears UserCenter's jump exception before removing the dispatcher listener.
        UserCenter.getUserInstance(getActivity()).setJumpToOtherException(null);
        LoginCallbackDispatcher.removeListener(mSimpleLoginEventCallback);
    }

    private Observable<PassportCommonBean> callForceBind(final String account, final String token,
                                                         final String code, final String warnKey) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    PassportCommonBean pc = LoginApi.submitAccountRequest(account, token, code, warnKey);
                    // Emits only while still subscribed; a thrown error is still passed to
                    // onError.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(pc);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    LOGGER.log("forcePhoneBind failed.", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Pair<Boolean, PassportCommonBean> checkCode(PassportCommonBean result) {
        // Code 0 starts the second request through the direct URL; any other code reports failure
        // with the bean. Always returns null, so callers get the result only through the action.
        if (result.getCode() == 0) {
            requestBindLogin(result.getDirectUrl());
        } else {
            callActionWith(ACTION_KEY_BIND_LOGIN, mapResponse(false, result));
        }
        return null;
    }

    protected void onRequestSuccess(Pair<Boolean, PassportCommonBean> pair) {
        //绑定后，需要将登录数据保存到UserCenter中
        UserCenter.getUserInstance(getActivity())
                .setJumpToOtherSuccess(pair.second);
    }

    private void requestBindLogin(String requestUrl) {
        track(
                callBindLogin(requestUrl).subscribe(
                        new Subscriber<Pair<Boolean, PassportCommonBean>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LOGGER.log("Request Code failed", e);
                                callActionWith(ACTION_KEY_BIND_LOGIN, new Pair<Boolean, PassportCommonBean>(false, null));
                            }

                            @Override
                            public void onNext(Pair<Boolean, PassportCommonBean> pair) {
                                handleBindLoginResult(pair);
                            }

                            private void handleBindLoginResult(Pair<Boolean, PassportCommonBean> pair) {
                                LOGGER.log("绑定手机完成，结果:" + pair.first + "|" + pair.second.getCode() + "|" + pair.second.getMsg());
                                // UserCenter is updated only when the flag is true and a bean is
                                // present, while the action is notified in every case.
                                if (pair.first && pair.second != null) {
                                    onRequestSuccess(pair);
                                }
                                callActionWith(ACTION_KEY_BIND_LOGIN, pair);
                            }
                        }));
    }

    private Observable<Pair<Boolean, PassportCommonBean>> callBindLogin(final String requestUrl) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    PassportCommonBean pc = LoginApi.getAccountStatus(requestUrl);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(pc);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    LOGGER.log("request code failed", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<PassportCommonBean, Pair<Boolean, PassportCommonBean>>() {
                    @Override
                    public Pair<Boolean, PassportCommonBean> call(PassportCommonBean pc) {
                        if (pc.getCode() == 0) {
                            return mapResponse(true, pc);
                        } else {
                            return mapResponse(false, pc);
                        }
                    }
                });
    }

    private boolean isActivityValid() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    private NoOpLoginEventListener mSimpleLoginEventCallback = new NoOpLoginEventListener() {
        @Override
        public void onCallbackTypeNeg14(boolean isSuccess, String des, PassportCommonBean commonBean) {
            // Success stores the bean and reports it as a bind result; failure calls onExit and
            // finishes the activity if one is still attached.
            if (isSuccess) {
                Pair<Boolean, PassportCommonBean> pair = mapResponse(true, commonBean);
                onRequestSuccess(pair);
                callActionWith(ACTION_KEY_BIND_LOGIN, mapResponse(true, commonBean));
            } else {// 退出登录页面
                if (getActivity() != null) {
                    onExit();
                    getActivity().finish();
                }
            }
        }
        @Override
        public void onCallbackTypeNeg12(boolean isSuccess, String des, PassportCommonBean commonBean) {
            // Always reports (true, null) to the clear-data action, whatever the event's success
            // flag.
            callActionWith(ACTION_KEY_CLEAR_DATA, new Pair<Boolean, PassportCommonBean>(true, null));
        }
    };

}
