/*
 * Confirms a password for a pending third-party login in two chained requests and reports each
 * outcome as one Pair to the UI action under key 11. ressurePwd runs confirmThirdPassword on an IO
 * thread with the token and warn key taken from bindData, and checkCode turns the response into a
 * success flag on the main thread. A success that carries a redirect URL starts a second request
 * for user status at that URL, and that success is saved into UserCenter before the UI is told.
 * Image or slider verification callbacks store their codes in fields and resend the request with
 * the last password.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.UrlUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RessurePasswordPresenter extends LoginRxBasePresenter {

    /**
     * Key under which the UI callback is stored; every result of this flow, success or failure, is
     * delivered through it.
     */
    protected final int ACTION_KEY_RESSURE_PWD = 11;

    /**
     * Verification data for the next request: the verify listener sets the image code or the
     * slider params, and callRessurePwdApi reads them on the IO thread.
     */
    private ParamsModifier mSliderCodeReqBean;
    private String mVcode;
    private String mVcodekey;

    /**
     * Token and warn key come from bindData; mPassword is kept so a verification callback can
     * resend the same password.
     */
    private String mToken;
    private String mWarnKey;
    private String mPassword;

    public RessurePasswordPresenter(Activity activity) {
        super();
        setActivity(activity);
    }

    public void addRessurePwdAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_KEY_RESSURE_PWD, action);
    }

    @Override
    public void bindData(Bundle data) {
        super.bindData(data);
        // A null bundle leaves any earlier token and warn key in place.
        if (data != null) {
            mToken = data.getString("token");
            mWarnKey = data.getString("warnkey");
        }
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);

        // The constructor calls this method, so the listener is installed as soon as the presenter
        // exists; each retry reads the stored fields rather than arguments.
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onImageVerifyConfirm(String vcode, String vcodekey, Object object) {
                mVcode = vcode;
                mVcodekey = vcodekey;
                // Clearing the slider params makes the retry send only the image code.
                mSliderCodeReqBean = null;
                ressurePwd(mPassword);
            }

            @Override
            public void onSliderVerifyResult(int type, ParamsModifier paramsModifier) {
                // Only a slider result of type 1 triggers a retry; other types are ignored.
                if (type == 1) {
                    mSliderCodeReqBean = paramsModifier;
                    ressurePwd(mPassword);
                }
            }

            @Override
            public void onRefresh(Object object) {

            }

            @Override
            public void onClose() {

            }
        });
    }

    public void ressurePwd(String password) {
        mPassword = password;
        // Cancels any request still in flight so an older response cannot reach the UI after this
        // one starts.
        unSubscribe();
        track(callRessurePwdApi().subscribe(getRessurePwdRxJavaSubscribe()));
    }

    private Observable<Pair<Boolean, PassportCommonBean>> callRessurePwdApi() {
        // The request runs on an IO thread; the checkCode mapping and delivery to the subscriber
        // happen on the main thread.
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                PassportCommonBean passportCommonBean;
                try {
                    // The fields are read when the request actually runs, so it sends whatever the
                    // verify listener last stored.
                    passportCommonBean = LoginApi.confirmThirdPassword(mToken, mPassword, mVcode, mVcodekey, mWarnKey, mSliderCodeReqBean);
                    // If the subscription was cancelled in the meantime, the response is dropped
                    // without notifying anyone.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(passportCommonBean);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    LOGGER.w("请求确认密码接口出现异常!", e);

                    // Network or parse failures reach the subscriber's onError, which reports
                    // (false, null).
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<PassportCommonBean, Pair<Boolean, PassportCommonBean>>() {

            @Override
            public Pair<Boolean, PassportCommonBean> call(PassportCommonBean passportCommonBean) {
                return checkCode(passportCommonBean);
            }
        });
    }

    private Subscriber<Pair<Boolean, PassportCommonBean>> getRessurePwdRxJavaSubscribe() {
        return new Subscriber<Pair<Boolean, PassportCommonBean>>(){

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.w("请求确认密码接口失败!", e);
                callActionWith(ACTION_KEY_RESSURE_PWD, new Pair<Boolean, PassportCommonBean>(
                        false, null));
            }

            @Override
            public void onNext(Pair<Boolean, PassportCommonBean> pair) {
                handleResult(pair);
            }

            public void handleResult(Pair<Boolean, PassportCommonBean> pair) {
                LOGGER.log("请求确认密码接口完成，结果:" + String.valueOf(pair.first) + "|" + (pair.second).getCode() + "|" + (pair.second).getMsg());

                // Three outcomes: a success with a redirect URL chains a second request, a success
                // without one is reported as failure but keeps the response bean, and a failure is
                // forwarded unchanged.
                if (pair.first && pair.second != null) {
                    String directUrl = pair.second.getDirectUrl();
                    if (!TextUtils.isEmpty(directUrl)) {
                        callSafeLoginAfterApi(directUrl).subscribe(getAfterSafeLoginRxJavaSubscribe());
                    } else {
                        LOGGER.w("请求确认密码接口定向URL接口失败!原因是定向URL为空");

                        callActionWith(ACTION_KEY_RESSURE_PWD, mapResponse(false, pair.second));
                    }
                } else {
                    callActionWith(ACTION_KEY_RESSURE_PWD, pair);
                }
            }
        };
    }

    /**
     * Fetches user status from the redirect URL after UrlUtils forces it to https, on the same
     * IO-to-main thread path as the first request.
     */
    protected Observable<Pair<Boolean, PassportCommonBean>> callSafeLoginAfterApi(final String nextUrl) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                PassportCommonBean passportCommonBean;
                try {
                    passportCommonBean = LoginApi.getUserStatus(UrlUtils.ensureHttps(nextUrl));
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(passportCommonBean);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    LOGGER.w("请求高危定向URL接口出现异常", e);

                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<PassportCommonBean, Pair<Boolean, PassportCommonBean>>() {

            @Override
            public Pair<Boolean, PassportCommonBean> call(PassportCommonBean passportCommonBean) {
                return checkCode(passportCommonBean);
            }
        });
    }

    protected Subscriber<Pair<Boolean, PassportCommonBean>> getAfterSafeLoginRxJavaSubscribe() {
        return new Subscriber<Pair<Boolean, PassportCommonBean>>(){

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.w("请求确认密码定向接口失败!", e);
                callActionWith(ACTION_KEY_RESSURE_PWD, new Pair<Boolean, PassportCommonBean>(
                        false, null));
            }

            @Override
            public void onNext(Pair<Boolean, PassportCommonBean> pair) {
                handleResult(pair);
            }

            public void handleResult(Pair<Boolean, PassportCommonBean> pair) {
                LOGGER.log("请求确认密码定向接口完成，结果:" + String.valueOf(pair.first) + "|" + (pair.second).getCode() + "|" + (pair.second).getMsg());

                // The user is stored in UserCenter before the UI callback, so the UI sees the
                // saved state; failures are forwarded too, so the action fires for either result.
                if (pair.first && pair.second != null) {
                    onRequestSuccess(pair);
                }

                callActionWith(ACTION_KEY_RESSURE_PWD, pair);
            }
        };
    }

    /**
     * Gives true only for a non-null bean with code 0; a null bean and any other code go through
     * mapResponse with false. The base checkCode runs for its side effects and its return value is
     * not used.
     */
    @Override
    protected Pair<Boolean, PassportCommonBean> checkCode(PassportCommonBean passportCommonBean) {
        if (passportCommonBean != null) {
            super.checkCode(passportCommonBean);

            if (passportCommonBean.getCode() == 0) {
                return mapResponse(true, passportCommonBean);
            }
        } else {
            LOGGER.w("请求确认密码接口失败！原因：PassportCommonBean = null");
        }

        return mapResponse(false, passportCommonBean);
    }

    private void onRequestSuccess(Pair<Boolean, PassportCommonBean> pair) {
        UserCenter.getUserInstance(getActivity()).setJumpToOtherSuccess(pair.second);
    }

    @Override
    public void onExit() {
        super.onExit();
        // Leaving the screen clears any stored jump-to-other exception in UserCenter.
        UserCenter.getUserInstance(getActivity()).setJumpToOtherException(null);
    }
}
