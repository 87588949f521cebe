/*
 * Runs a phone-number verification login. When the server returns a redirect URL, it follows up
 * with a user-status request. Each outcome goes as a Pair of success flag and response to the UI
 * action registered under ACTION_KEY_SAFE_GUARD_LOGIN. requestSafeLogin stores the phone, password
 * and verify number, calls safeVerifyLogin on an IO thread and maps the response through checkCode
 * on the main thread; its subscriber then either chains callSafeLoginAfterApi or reports directly.
 * The image and slider captcha callbacks set the captcha fields and replay requestSafeLogin with
 * the stored inputs, so a request must have run once before a captcha retry has data to send. The
 * token code is kept in preferences keyed by the target's class name and in saved instance state.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.router.Router;
import com.dortefen.loginsdk.utils.UrlUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.prefs.LoginPrefsHelper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TelVerifyLoginPresenter extends LoginRxBasePresenter {
    /**
     * Key under which the single UI action that receives every login result is stored and called;
     * addSafeGuardLoginAction registers it, and every success and failure path below reports
     * through it.
     */
    protected final int ACTION_KEY_SAFE_GUARD_LOGIN = 11;
    /**
     * Read from the "warnkey" argument in bindData and sent with each verification request.
     */
    protected String mWarnKey;
    /**
     * Starts empty so attach can fall back to the value persisted by setTokenCode; saved and
     * restored under "tokencode".
     */
    protected String mTokenCode = "";
    /**
     * 图形验证码
     */
    protected String mImgVerifyCode;
    /**
     * 图形验证码key
     */
    protected String mImgVcodeKey;
    /**
     * 滑块验证码bean
     */
    protected ParamsModifier mSliderCodeReqBean;
    /**
     * 现在登录的手机号码
     */
    protected String mMobile;
    /**
     * 现在登录的用户名
     */
    protected String mUsername;
    protected String mPassword;
    protected String mVerifyNumber;
    /**
     * Set only from a response with code 0 in checkCode, so after failures it keeps its previous
     * value or null; used when opening the safe-guard page.
     */
    protected String mUserId;
    private String mThirdLoginType;

    public TelVerifyLoginPresenter(Activity activity) {
        setActivity(activity);

        // Captcha results replay the last request with mMobile, mPassword and mVerifyNumber as
        // stored by callSafeLoginApi; image and slider data are kept mutually exclusive by
        // clearing the other kind first.
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onVerifySubmit(String imgVerifyCode, String imgToken, Object tag) {
                mImgVerifyCode = imgVerifyCode;
                mImgVcodeKey = imgToken;
                mSliderCodeReqBean = null;
                requestSafeLogin(mMobile, mPassword, mVerifyNumber);
            }

            @Override
            public void onRefresh(Object tag) {

            }

            @Override
            public void onSliderVerifyResult(int result, ParamsModifier modifier) {

                // Only a result of 1 triggers a retry; any other slider result leaves the stored
                // captcha state unchanged.
                if (result == 1) {
                    mImgVerifyCode = null;
                    mImgVcodeKey = null;
                    mSliderCodeReqBean = modifier;
                    requestSafeLogin(mMobile, mPassword, mVerifyNumber);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 添加高危定向登陆界面行为
     */
    public void addSafeGuardLoginAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_KEY_SAFE_GUARD_LOGIN, action);
    }

    @Override
    public void attach(Object target) {
        super.attach(target);
        // Fills the token only when none was set or restored, so an explicit setTokenCode or
        // restored state wins over preferences.
        if (TextUtils.isEmpty(mTokenCode)) {
            mTokenCode = LoginPrefsHelper.getLoginParam(mTarget.getClass().getSimpleName());
        }
    }

    @Override
    public void bindData(Bundle bundle) {
        super.bindData(bundle);
        // The bundle only gates the read; the values come from getArguments(). warnkey stays null
        // when missing, while the other two default to empty strings.
        if (bundle != null) {
            mWarnKey = getArguments().getString("warnkey");
            mThirdLoginType = getArguments().getString("thirdlogintype", "");
            mUsername = getArguments().getString("username", "");
        }
    }

    /**
     * 设置接口tokencode
     */
    public void setTokenCode(String tokenCode) {
        mTokenCode = tokenCode;
        // Persists under the target's simple class name, the same key attach reads, so mTarget
        // must already be set.
        LoginPrefsHelper.saveLoginParam(mTarget.getClass().getSimpleName(), mTokenCode);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putString("tokencode", mTokenCode);
        }
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        if (bundle != null) {
            // A bundle without the key resets the token to an empty string.
            mTokenCode = bundle.getString("tokencode", "");

        }
    }

    public void requestSafeLogin(String mobilePhone, String verifyNumber) {
        // Password-less variant that sends an empty password.
        requestSafeLogin(mobilePhone, "", verifyNumber);
    }

    /**
     * 回填手机进行登陆
     */
    public void requestSafeLogin(String mobilePhone, String password, String verifyNumber) {

        // Cancels any earlier request first so its subscriber cannot report after the new one
        // starts.
        unSubscribe();

        Subscription vcodeSubscription = callSafeLoginApi(mobilePhone, password
                , verifyNumber).subscribe(getSafeLoginRxJavaSubscribe());

        // Passed to track, as is the follow-up subscription that the subscriber may create in
        // onNext.
        track(vcodeSubscription);
    }

    @Override
    public void onExit() {
        super.onExit();
        // Clears any exception stored for the redirect flow when the page exits.
        UserCenter.getUserInstance(getActivity()).setJumpToOtherException(null);
    }

    protected Subscriber<Pair<Boolean, PassportCommonBean>> getSafeLoginRxJavaSubscribe() {
        return new Subscriber<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.w("请求回填手机接口失败!", e);
                // Exceptions from the request reach here and are reported as (false, null), with
                // no response to show.
                callActionWith(ACTION_KEY_SAFE_GUARD_LOGIN, new Pair(false, null));
            }

            @Override
            public void onNext(Pair<Boolean, PassportCommonBean> pair) {
                LOGGER.log("请求回填手机接口完成，结果:"
                        + pair.first + "|" + (pair.second != null ? pair.second.getCode() + "|" + pair.second.getMsg() : null));
                // A successful first step with a redirect URL reports nothing yet; the UI hears
                // only the follow-up's result. Without a URL, the successful pair is reported as
                // is after a warning.
                if (pair.first && pair.second != null) {
                    String newurl = pair.second.getDirectUrl();
                    if (!TextUtils.isEmpty(newurl)) {
                        track(callSafeLoginAfterApi(newurl)
                                .subscribe(getAfterSafeLoginRxJavaSubscribe()));
                    } else {
                        LOGGER.w("请求高危定向URL接口失败!原因是定向URL为空");
                        callActionWith(ACTION_KEY_SAFE_GUARD_LOGIN, pair);
                    }
                } else {
                    callActionWith(ACTION_KEY_SAFE_GUARD_LOGIN, pair);
                }
            }
        };
    }

    private Observable<Pair<Boolean, PassportCommonBean>> callSafeLoginApi(final String mobilePhone, final String password
            , final String verifyNumber) {
        // Stored before the request so the captcha callbacks can replay it with the same inputs.
        mMobile = mobilePhone;
        mVerifyNumber = verifyNumber;
        mPassword = password;
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    // Passes the mPassword field, which was just set from password, so both hold
                    // the same value here.
                    PassportCommonBean result = safeVerifyLogin(mobilePhone, verifyNumber,
                            mWarnKey, mTokenCode, mPassword);

                    // If the subscriber unsubscribed while the blocking call ran, the result is
                    // dropped and onCompleted is not sent.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    LOGGER.w("请求回填手机接口出现异常!", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<PassportCommonBean, Pair<Boolean, PassportCommonBean>>() {
                    @Override
                    public Pair<Boolean, PassportCommonBean> call(PassportCommonBean
                                                                          passportCommonBean) {
                        // map runs after observeOn, so checkCode and the preference writes it
                        // makes happen on the main thread.
                        return checkCode(passportCommonBean, mThirdLoginType);
                    }
                });
    }

    /**
     * The parameters mWarnKey and mTokenCode shadow the fields of the same names. The captcha
     * values come straight from the fields set by the verify listener, and password is not sent.
     */
    protected PassportCommonBean safeVerifyLogin(String mobilePhone, String verifyNumber,
                                                 String mWarnKey, String mTokenCode, String password) throws Exception {
        return LoginApi.verifyTelRemoval(mWarnKey,
                mTokenCode, mobilePhone, verifyNumber, mImgVerifyCode, mImgVcodeKey, mSliderCodeReqBean);
    }

    protected Observable<Pair<Boolean, PassportCommonBean>> callSafeLoginAfterApi(final String newurl) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    // The server-supplied redirect URL goes through ensureHttps before the user
                    // status is requested.
                    PassportCommonBean result = LoginApi.getUserStatus(UrlUtils.ensureHttps(newurl));

                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    LOGGER.w("请求高危定向URL接口出现异常", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<PassportCommonBean, Pair<Boolean, PassportCommonBean>>() {
                    @Override
                    public Pair<Boolean, PassportCommonBean> call(PassportCommonBean
                                                                          passportCommonBean) {
                        // An empty third-login type keeps checkCode from writing the login
                        // platform on this step.
                        return checkCode(passportCommonBean, "");
                    }
                });
    }

    protected Subscriber<Pair<Boolean, PassportCommonBean>> getAfterSafeLoginRxJavaSubscribe() {
        return new Subscriber<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.w("请求高危定向接口失败!", e);
                callActionWith(ACTION_KEY_SAFE_GUARD_LOGIN, new Pair(false, null));
            }

            @Override
            public void onNext(Pair<Boolean, PassportCommonBean> pair) {
                LOGGER.log("请求高危定向接口完成，结果:"
                        + pair.first + "|" + (pair.second != null ? pair.second.getCode() + "|" + pair.second.getMsg() : null));

                // Success side effects run before the UI action, so the activity result is already
                // set when the UI handles the pair; failures are reported without them.
                if (pair.first && pair.second != null) {
                    onRequestSuccess(pair);
                }

                callActionWith(ACTION_KEY_SAFE_GUARD_LOGIN, pair);
            }
        };
    }

    /**
     * Example: code 0 with a non-empty thirdloginType stores the platform, the user id and any
     * non-empty device id, and returns (true, bean). Code 2 only logs whether a warnkey and a
     * verify number are present, then falls through to (false, bean). A null bean returns (false,
     * null).
     */
    protected Pair<Boolean, PassportCommonBean> checkCode(PassportCommonBean passportCommonBean, String thirdloginType) {
        if (passportCommonBean != null) {
            // Base handling runs for every non-null response before its code is examined.
            super.checkCode(passportCommonBean);

            if (passportCommonBean.getCode() == 0) {
                if (!TextUtils.isEmpty(thirdloginType)) {
                    LoginPrefs.setLoginPlat(thirdloginType);
                }
                mUserId = passportCommonBean.getUserId();
                String deviceid = passportCommonBean.getDeviceId();
                if (!TextUtils.isEmpty(deviceid)) {
                    LoginPrefs.setLoginDeviceId(deviceid);
                }
                return mapResponse(true, passportCommonBean);

            } else if (2 == passportCommonBean.getCode()) {
                String warnkey = passportCommonBean.getWarnkey();
                LOGGER.d("TelVerifyFragment", "mMobile = " + mMobile + ",mUserId = " + mUserId
                        + ",hasWarnkey = " + !TextUtils.isEmpty(warnkey)
                        + ",hasVerifyNumber = " + !TextUtils.isEmpty(mVerifyNumber));
            }

        } else {
            LOGGER.w("请求回填手机接口失败！原因：PassportCommonBean = null");
        }

        return mapResponse(false, passportCommonBean);
    }

    protected void onGotoSafeGuard(String warnKey) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Builds the next page from the stored phone, user id and verify number, plus the given
        // warn key and the username from the arguments; the four animations cover enter, exit,
        // pop-enter and pop-exit.
        Fragment fragment = Router.get().getPhoneSafeGuardFragmentPage(mMobile, mUserId, warnKey, mVerifyNumber, mUsername);
        transaction.setCustomAnimations(R.anim.loginsdk_push_left_in, R.anim.loginsdk_push_left_out,
                R.anim.loginsdk_push_right_in, R.anim.loginsdk_push_right_out);
        transaction.replace(R.id.container, fragment);
        // No back-stack entry is added, so Back does not bring the replaced page back through this
        // transaction.
        transaction.commit();
    }

    protected void onRequestSuccess(Pair<Boolean, PassportCommonBean> pair) {
        // Hands the response to UserCenter as the redirect-flow success, then marks the activity
        // result OK, reusing the activity's own launch intent as result data.
        UserCenter.getUserInstance(getActivity()).setJumpToOtherSuccess(pair.second);

        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
    }

    @Override
    protected Pair<Boolean, PassportCommonBean> mapResponse(boolean success, PassportCommonBean data) {
        // Builds the (success, data) pair that every path here reports; data may be null.
        return new Pair<Boolean, PassportCommonBean>(success, data);
    }
}
