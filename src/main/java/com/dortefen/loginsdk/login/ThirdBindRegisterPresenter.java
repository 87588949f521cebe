/*
 * Binds a third-party account to a phone number in two chained requests. First, mobileAuth checks
 * the phone and SMS code (with an optional image or slider captcha) and returns a user token. Then
 * bindThirdAccountV2 binds the third-party token to that user token. thirdBind stores all its
 * inputs in fields so the captcha listener can replay it with new captcha data. Responses pass
 * through checkCode on the main thread, where one flagged as a change-bind conflict opens a
 * confirmation dialog that can start a change-bind task. Every outcome goes through callActionWith
 * under ACTION_KEY_BIND_REGISTER, whose override also updates UserCenter and notifies
 * LoginDispatcher.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.alert.AlertBusinessCallback;
import com.dortefen.loginsdk.alert.AlertBusinessHelper;
import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.thirdapi.BindResultCallback;
import com.dortefen.loginsdk.thirdapi.ChangeBindRunnable;
import com.dortefen.loginsdk.thirdapi.ThirdPartyUtils;
import com.dortefen.loginsdk.views.base.AnimatedDialog;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ThirdBindRegisterPresenter extends LoginRxBasePresenter {

    private final String TAG = ThirdBindRegisterPresenter.class.getName();

    /**
     * Key of the single UI action that every result is reported to; it is also the key the
     * callActionWith override reacts to.
     */
    private final int ACTION_KEY_BIND_REGISTER = 11;

    /**
     * Created at construction and not reassigned in this class.
     */
    private AlertBusinessHelper mAlertBusiness = new AlertBusinessHelper();
    private ParamsModifier mSliderCodeBean;
    private AnimatedDialog mChangeBindDialog;

    /**
     * Inputs of the last public thirdBind call, kept so a captcha retry can resend them;
     * mUserToken is later overwritten by the token from a successful mobile auth.
     */
    private String mGetCodeToken;
    private String mMobile;
    private String mVerifyCode;
    private String mThirdToken;
    private String mThirdType;
    private String mMobileCode;
    private String mAuthToken;
    private String mUserToken;

    public ThirdBindRegisterPresenter(Activity activity) {
        setActivity(activity);

        // An image captcha retry sends the typed code and its key with no slider data; a slider
        // retry (result 1 only) sends empty image fields and the slider modifier. Both reuse the
        // stored phone, codes and tokens.
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onVerifySubmit(String imgVerifyCode, String imgRandomKey, Object tag) {
                thirdBind(mGetCodeToken,  mMobile, mMobileCode, mAuthToken, mUserToken, imgVerifyCode, imgRandomKey, mThirdToken, mThirdType, null);
            }

            @Override
            public void onRefresh(Object tag) {

            }

            @Override
            public void onSliderVerifyResult(int result, ParamsModifier modifier) {
                if (result == 1) {
                    thirdBind(mGetCodeToken,  mMobile, mMobileCode, mAuthToken, mUserToken, "", "", mThirdToken, mThirdType, modifier);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void addBindRegisterAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_KEY_BIND_REGISTER, action);
    }

    /**
     * Public entry point that starts at the mobile-auth step; the private two-argument overload
     * only performs the bind step.
     */
    public void thirdBind(String getCodeToken, String mobilephone, String code, String authcodeToken, String userToken, String imgVcode, String imgRandomKey, String thirdToken, String thirdType, ParamsModifier modifier) {
        // Stored before the request so captcha callbacks can replay it; the image random key is
        // passed on but not stored.
        mGetCodeToken = getCodeToken;
        mMobile = mobilephone;
        mVerifyCode = imgVcode;
        mThirdToken = thirdToken;
        mThirdType = thirdType;
        mMobileCode = code;
        mSliderCodeBean = modifier;
        mAuthToken = authcodeToken;
        mUserToken = userToken;

        Subscription vcodeSubscription = callMobileAuth(mGetCodeToken, mobilephone, code, authcodeToken, imgVcode, imgRandomKey, modifier)
                .subscribe(new Subscriber<Pair<Boolean, PassportCommonBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.log("Request Code failed", e);
                        callActionWith(ACTION_KEY_BIND_REGISTER, new Pair(false, null));
                    }

                    @Override
                    public void onNext(Pair<Boolean, PassportCommonBean> pair) {
                        LOGGER.log("Request Code completed:" + pair.first + "|" + (pair.second != null ? pair.second.getCode() + "|" + pair.second.getMsg() : null));
                        // pair.first is true only when checkCode saw isSucc on a non-null
                        // response, so the bean is present here. The bind step then uses the
                        // thirdToken argument and the new user token.
                        if (pair.first) {
                            if (pair.second.isSucc()) {
                                mUserToken = pair.second.getToken();
                                thirdBind(thirdToken, mUserToken);
                            } else {
                                // A failed auth ends the flow; any change-bind dialog has already
                                // been opened by checkCode.
                                callActionWith(ACTION_KEY_BIND_REGISTER, new Pair<>(false, pair.second));
                            }
                        } else {
                            callActionWith(ACTION_KEY_BIND_REGISTER, pair);
                        }
                    }
                });

        track(vcodeSubscription);
    }

    private Observable<Pair<Boolean, PassportCommonBean>> callMobileAuth(final String getCodeToken, final String mobilephone, final String code, final String authcodeToken,
                                      final String imgVcode, final String imgRandomKey, final ParamsModifier modifier) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    PassportCommonBean result = LoginApi.mobileAuth(mobilephone, code,
                            getCodeToken, authcodeToken, imgVcode, imgRandomKey, modifier);

                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    LOGGER.log("request code failed", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<PassportCommonBean, Pair<Boolean, PassportCommonBean>>() {
                    @Override
                    public Pair<Boolean, PassportCommonBean> call(PassportCommonBean passportCommonBean) {
                        return checkCode(passportCommonBean);
                    }
                });
    }

    private void thirdBind(String thirdToken, String userToken) {
        // Second step: forwards whatever checkCode produced, success or failure, to the UI action.
        Subscription bindSubscription = callThirdBind(thirdToken, userToken).subscribe(new Subscriber<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.log("Request Code failed", e);
                callActionWith(ACTION_KEY_BIND_REGISTER, new Pair(false, null));
            }

            @Override
            public void onNext(Pair<Boolean, PassportCommonBean> pair) {
                callActionWith(ACTION_KEY_BIND_REGISTER, pair);
            }
        });

        track(bindSubscription);
    }

    private Observable<Pair<Boolean, PassportCommonBean>> callThirdBind(final String thirdToken, final String userToken) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    // Uses the mThirdType field stored by thirdBind rather than a parameter.
                    PassportCommonBean result = LoginApi.bindThirdAccountV2(mThirdType, thirdToken, userToken);

                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LOGGER.log("callThirdBind request code failed", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<PassportCommonBean, Pair<Boolean, PassportCommonBean>>() {
                    @Override
                    public Pair<Boolean, PassportCommonBean> call(PassportCommonBean code) {
                        return checkCode(code);
                    }
                });

    }

    @Override
    protected Pair<Boolean, PassportCommonBean> checkCode(PassportCommonBean code) {
        // A null response skips the base check and reports (false, null).
        if (null == code) {
            return mapResponse(false, null);
        }

        super.checkCode(code);
        if (code.isSucc()) {
            return mapResponse(true, code);
        } else {

            // Because map runs after observeOn(mainThread), the dialog opens on the main thread.
            // The token carried by this response is the one later sent with the change-bind
            // request, and the pair still reports failure.
            if (code.isThirdChangeBind()) {
                showChangeBindDialog(code.getToken());
            }
        }

        return mapResponse(false, code);
    }

    private void showChangeBindDialog(final String token) {
        // No dialog is shown when the activity is not valid; the conflict is then seen only as a
        // failed pair.
        if (!activityValid()) return;
        if (mAlertBusiness != null) {
            // The platform label fills both slots of the message, which asks whether to rebind the
            // phone to the current platform.
            final String thirdLabel = ThirdPartyUtils.getPlatformLabel(mThirdType);
            mAlertBusiness.showDialogInActivity(getActivity(), "提示",
                    "您的手机号已绑定其他" + thirdLabel + "，您是否需要换绑为当前" + thirdLabel,
                    "换绑并登录", "取消",
                    new AlertBusinessCallback() {
                        @Override
                        public void onPositiveClick() {
                            // Only the positive button starts the change bind; cancel and back
                            // just log.
                            requestChangeBind(token);
                        }

                        @Override
                        public void onNegativeClick() {
                            LOGGER.d(TAG, "取消换绑");
                        }

                        @Override
                        public void onBackPressed() {
                            LOGGER.d(TAG, "取消换绑");
                        }
                    });
        }
    }

    private void requestChangeBind(String token) {
        ChangeBindRunnable changeBindRunnable = new ChangeBindRunnable(mThirdType, token,
                new BindResultCallback() {
                    @Override
                    public void onResult(int errorCode, String message, PassportCommonBean changeBindBean) {
                        // Error code 0 reports success with the returned bean, which the
                        // callActionWith override then records in UserCenter.
                        if (errorCode == 0) {
                            callActionWith(ACTION_KEY_BIND_REGISTER, new Pair<Boolean, PassportCommonBean>(true, changeBindBean));
                        } else {

                            // A missing bean is replaced by an empty one, so the failure takes the
                            // bean-message branch of callActionWith rather than the fixed-text
                            // branch.
                            if (changeBindBean == null) {
                                changeBindBean = new PassportCommonBean();
                            }
                            callActionWith(ACTION_KEY_BIND_REGISTER, new Pair<Boolean, PassportCommonBean>(false, changeBindBean));
                        }
                    }
                });
        // Runs on TaskExecutor rather than through an Rx subscription, so it is not passed to
        // track.
        TaskExecutor.execute(changeBindRunnable);
    }

    @Override
    public void unSubscribe() {
        super.unSubscribe();
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public <T> void callActionWith(int actionKey, T data) {
        // The UI action runs first, then the side effects below.
        super.callActionWith(actionKey,data);

        if (actionKey == ACTION_KEY_BIND_REGISTER) {
            try {
                // A value that is not a Pair, or a null first flag, throws and is only logged; the
                // UI action has already run, but no dispatcher callback is sent.
                Pair<Boolean, PassportCommonBean> pair = (Pair<Boolean, PassportCommonBean>) data;
                // Example: (true, bean) stores the bean and mMobile in UserCenter and notifies
                // success with the bean's message. (false, bean) notifies failure with that
                // message. (x, null), as sent from every onError, notifies failure with the fixed
                // text "绑定失败" (bind failed).
                if (pair.first && pair.second != null){
                    UserCenter.getUserInstance(getActivity()).setResetPwdSuccess(pair.second,mMobile,null);
                    LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_THIRD_LOGIN_BIND, true, pair.second.getMsg(), null);
                }else if (pair.second != null){
                    LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_THIRD_LOGIN_BIND, false, pair.second.getMsg(), null);
                }else {
                    LOGGER.d(TAG, "onUpdateUIElements:data first is false,and data.second is null");
                    LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_THIRD_LOGIN_BIND, false, "绑定失败");
                }
            } catch (Exception e) {
                LOGGER.d(TAG, "ThirdBindRegisterPresenter:", e);
            }
        }
    }
}
