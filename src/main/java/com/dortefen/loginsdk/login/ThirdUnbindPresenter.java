/*
 * Unbinds a third-party account. callUnbind wraps the blocking LoginApi.unbindThirdAccount call in
 * an Observable that runs on the io scheduler and delivers on the Android main thread. thirdUnbind
 * subscribes to it. A response code of 0 counts as success and clears the stored bind flag for
 * that type. Either way the result is reported through LoginDispatcher with CALLBACK_UNBIND_THIRD
 * and the type string.
 */
package com.dortefen.loginsdk.login;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThirdUnbindPresenter extends LoginRxBasePresenter {

    public void thirdUnbind(final String thirdType) {
        callUnbind(thirdType)
                .subscribe(new Subscriber<PassportCommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the stored bind flags are not touched, and failure is reported
                        // with the same callback key and type.
                        LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_UNBIND_THIRD, false, thirdType, null);
                    }

                    @Override
                    public void onNext(PassportCommonBean passportCommonBean) {
                        handleUnbindResult(passportCommonBean);
                    }

                    /**
                     * 处理解绑结果
                     */
                    public void handleUnbindResult(final PassportCommonBean bean) {
                        // A null bean counts as failure, the same as a nonzero code.
                        boolean isSuc = bean != null && bean.getCode() == 0;
                        if (isSuc) {
                            // Only the exact strings "QQ", "SINA" and "WECHAT" clear a stored
                            // flag. Any other type still gets a success callback but leaves the
                            // prefs unchanged.
                            if ("QQ".equals(thirdType)) {
                                LoginPrefs.setQQBind(false);
                            } else if ("SINA".equals(thirdType)) {
                                LoginPrefs.setSinaBind(false);
                            } else if ("WECHAT".equals(thirdType)) {
                                LoginPrefs.setWxBind(false);
                            }
                        }
                        LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_UNBIND_THIRD, isSuc, thirdType, null);
                    }
                });
    }

    private Observable<PassportCommonBean> callUnbind(final String thirdType) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    PassportCommonBean passportCommonBean = LoginApi.unbindThirdAccount(thirdType);
                    // A subscriber that has unsubscribed while the request ran receives neither
                    // the result nor completion.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(passportCommonBean);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    LOGGER.log("request code failed", e);
                    // Any Throwable from the request, runtime ones included, is logged and then
                    // passed to onError, which thirdUnbind reports as failure.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
