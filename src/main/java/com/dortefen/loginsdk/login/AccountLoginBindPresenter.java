/*
 * Presenter that logs in with a user name and password and then binds the account using an access
 * token. loginWithAccountPassword caches the credentials and runs the login request on an IO
 * thread. checkCode handles the result on the main thread; on success it stores the PPU and user
 * id and starts requestAccountBind. That step saves those values as cookies, queries the security
 * status with the token and maps the answer into a success flag plus bean. Results reach the UI
 * through action key 10, while image-verification prompts either retry the login with the cached
 * credentials or fire key 11. The bind step uses whatever token setAccessToken last stored.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.CookiesManager;
import com.dortefen.loginsdk.utils.ToastUtils;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 账号密码绑定
 */
@Deprecated
public class AccountLoginBindPresenter extends LoginRxBasePresenter {


    /**
     * Action key fired with a string when the image-verification prompt is cancelled, closed, or
     * returns a type other than 1; register for it via addImageCodeCancelAction.
     */
    protected final int ACTION_KEY_IMAGE_CODE_ALERT_CANCELLED = 11;

    public AccountLoginBindPresenter(Activity activity) {
        setActivity(activity);
        // mLoginImageVerifyHelper comes from the base presenter. Its callbacks reuse the cached
        // user name and password, so they rely on loginWithAccountPassword having run at least
        // once.
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onCancel() { //取消验证码弹框，通知调用层验证码关闭
                callActionWith(ACTION_KEY_IMAGE_CODE_ALERT_CANCELLED, "取消验证输入");
            }

            @Override
            public void onClose(Object extraData) {
                callActionWith(ACTION_KEY_IMAGE_CODE_ALERT_CANCELLED, "取消验证输入");
            }

            @Override
            public void onVerifyCodeConfirmed(String verifyCode, String verifyKey, Object extraData) {
                loginWithAccountPassword(mUserName, mPassword, verifyCode, verifyKey, null);// 带验证码重试登录
            }

            @Override
            public void onVerifyResult(int codeSendrType, ParamsModifier paramsModifier) {
                // Type 1 retries the login with an empty code and key and the supplied params
                // modifier; any other value is treated like a cancel.
                if (codeSendrType == 1) {
                    loginWithAccountPassword(mUserName, mPassword, "", "", paramsModifier);
                } else {
                    callActionWith(ACTION_KEY_IMAGE_CODE_ALERT_CANCELLED, "取消验证输入");
                }
            }

        });
    }

    public void addImageCodeCancelAction(UIAction<String> action) {
        addActionWith(ACTION_KEY_IMAGE_CODE_ALERT_CANCELLED, action);
    }

    // 用户名
    private String mUserName;
    // 密码
    private String mPassword;
    // 用户id
    private String mUserId;
    // PPU
    private String mPPU;
    // 绑定使用的token
    private String mAccessToken;

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * 通过账号密码登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void loginWithAccountPassword(@NonNull String userName, @NonNull String password,
                                         String verifyCode, String verifyKey, ParamsModifier paramsModifier) {
        // cache user name and password
        mUserName = userName;
        // Caching matters because the verification callbacks retry with these fields rather than
        // with fresh arguments.
        mPassword = password;

        // call login
        Observable<PassportCommonBean> ob = callWubaLogin(mUserName, mPassword, verifyCode, verifyKey, paramsModifier);
        Subscriber<PassportCommonBean> subscriber = new Subscriber<PassportCommonBean>() {
            @Override
            public void onNext(PassportCommonBean data) {
                onLoginResult(data);
            }

            @Override
            public void onError(Throwable e) {
                // Failures are logged and reported as key 10 with no response bean.
                LOGGER.log("Request Code failed", e);
                callActionWith(10, new Pair<Boolean, PassportCommonBean>(false, null));
            }

            @Override
            public void onCompleted() {
                // do nothing here
            }

            // Helper method, not part of the Subscriber contract; it sends each login response
            // through checkCode.
            public void onLoginResult(PassportCommonBean passportCommonBean) {
                checkCode(passportCommonBean);
            }
        };

        track(ob.subscribe(subscriber));
    }


    /**
     * Call Wuba account login API
     *
     * @param userName
     * @param password
     * @return  `PassportCommonBean` observable
     */
    private Observable<PassportCommonBean> callWubaLogin(final String userName, final String password,
                                                         final String verifyCode, final String verifyKey,
                                                         final ParamsModifier paramsModifier) {
        // The blocking loginByUsername call runs on an IO thread and results are observed on the
        // main thread, so checkCode can show toasts and hide the keyboard.
        Observable<PassportCommonBean> ob = Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    PassportCommonBean passportCommonBean = LoginApi.loginByUsername(userName, password,
                            false, verifyCode, verifyKey, paramsModifier);
                    // Delivery is skipped once the subscriber has unsubscribed, but a thrown
                    // exception is still passed to onError.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(passportCommonBean);
                        subscriber.onCompleted();
                    }
                } catch (Throwable t) {
                    LOGGER.log("request code failed", t);
                    subscriber.onError(t);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return ob;
    }


    /**
     * Check response code
     *
     * @param login
     * @return always {@code null}
     */
    @Override
    public Pair<Boolean, PassportCommonBean> checkCode(PassportCommonBean login) {
        super.checkCode(login);
        // Code 0 means the login succeeded: the PPU and user id from the response are kept and the
        // bind request starts, and the UI hears of the outcome only when binding finishes.
        if (login.getCode() == 0) {
            hideKeyboard();

            mPPU = login.getPpu();
            mUserId = login.getUserId();
            requestAccountBind();
        } else {
            if (isActivityValid()) {
                ToastUtils.showToast(getActivity(), login.getMsg());
            }
            // A response that asks for a verification code sends no result to key 10. Other
            // failures hide the keyboard and report false together with the response.
            if (!login.isVerifyCode()) {
                hideKeyboard();
                callActionWith(10, mapResponse(false, login));
            }
        }
        return null;
    }

    // 请求绑定账号
    private void requestAccountBind() {
        // mAccessToken is read when the bind starts, so a later setAccessToken call does not
        // change a request already in flight.
        Observable<Pair<Boolean, PassportCommonBean>> ob = callAccountBind(mAccessToken);
        Subscriber<Pair<Boolean, PassportCommonBean>> subscriber =
                new Subscriber<Pair<Boolean, PassportCommonBean>>() {
                    @Override
                    public void onNext(Pair<Boolean, PassportCommonBean> data) {
                        onBindResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.log("Request Code failed", e);
                        callActionWith(10, new Pair<Boolean, PassportCommonBean>(false, null));
                    }

                    @Override
                    public void onCompleted() {
                        // do nothing here
                    }

                    public void onBindResult(Pair<Boolean, PassportCommonBean> data) {
                        // Logs the flag with the bean's code and message, then passes the pair
                        // unchanged to key 10.
                        LOGGER.log("Request Code completed:" + data.first + "|" +
                                data.second.getCode() + "|" + data.second.getMsg());
                        callActionWith(10, data);
                    }
                };

        track(ob.subscribe(subscriber));

    }

    private Observable<Pair<Boolean, PassportCommonBean>> callAccountBind(final String token) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    // Stores the uid and PPU cookies captured in checkCode, on the IO thread,
                    // before the security-status call.
                    saveUserCookis();
                    PassportCommonBean passportCommonBean = LoginApi.getSecurityStatus(token);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(passportCommonBean);
                        subscriber.onCompleted();
                    }
                } catch (Throwable t) {
                    LOGGER.log("request code failed", t);
                    subscriber.onError(t);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<PassportCommonBean, Pair<Boolean, PassportCommonBean>>() {
                    @Override
                    public Pair<Boolean, PassportCommonBean> call(PassportCommonBean passportCommonBean) {
                        // This map step runs after observeOn, so on the main thread. Code 0 copies
                        // the PPU and user id from the login step into the bean and maps to true;
                        // any other code maps to false with the bean as returned.
                        if (passportCommonBean.getCode() == 0) {
                            passportCommonBean.setPpu(mPPU);
                            passportCommonBean.setUserId(mUserId);
                            return mapResponse(true, passportCommonBean);
                        } else {

                            return mapResponse(false, passportCommonBean);
                        }
                    }
                });
    }

    private void saveUserCookis() {
        // Keys uid and PPU hold the values captured in checkCode.
        HashMap<String,String> cookieMap=new HashMap<>();
        cookieMap.put("uid", mUserId);
        cookieMap.put("PPU", mPPU);
        CookiesManager.saveCookieMap(getActivity(), cookieMap);
    }

    /**
     * Guards the toast in checkCode against an activity that is gone or finishing.
     */
    private boolean isActivityValid() {
        return getActivity()!= null && ! getActivity().isFinishing();
    }
}
