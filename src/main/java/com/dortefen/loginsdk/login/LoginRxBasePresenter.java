/*
 * Base presenter that holds a weak link to its activity, an optional argument bundle, an attached
 * target and a table of UI actions keyed by int. Subclasses register callbacks with addActionWith
 * and fire them with callActionWith, which does nothing unless attach has set a target. detach
 * clears the target and the arguments and detaches the image-verify helper. setActivity must run
 * before anything that reads the activity or the helper, since the helper is created there. It
 * also fetches verification-code images on an io thread and delivers them on the main thread.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.loginsdk.activity.account.UserLoginBaseActivity;
import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.LoginAuthenticationBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.mvp.RxPresenter;
import com.dortefen.loginsdk.mvp.UIAction;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 封装转化逻辑分发和处理
 *
 */
public class LoginRxBasePresenter extends RxPresenter {
    /**
     * Weak, so the presenter never keeps a finished activity alive. Readers check it through
     * activityValid, apart from getLoginRequest, which relies on instanceof rejecting a null
     * referent.
     */
    private WeakReference<Activity> mActivity;
    private Bundle mArguments;
    /**
     * Holds one action per key, so adding again under the same key replaces the earlier one.
     * Created on the first add.
     */
    private SparseArray<UIAction> mActionList;

    protected LoginImageVerifyHelper mLoginImageVerifyHelper;
    protected Object mTarget;
    protected final int BASE_KEY = 10;
    /**
     * Subclasses derive their own keys from BASE_KEY; the gateway presenter, for example, uses 12.
     */
    protected final int ACTION_KEY_LOGIN_FINISHED = BASE_KEY;

    protected Pair<Boolean, PassportCommonBean> mapLoginData(boolean isSuccess, PassportCommonBean data) {
        return Pair.create(isSuccess, data);
    }

    public void addLoginResponseAction(UIAction<Pair<Boolean, PassportCommonBean>> onResponseHandled) {
        addActionWith(ACTION_KEY_LOGIN_FINISHED, onResponseHandled);
    }

    public void attach(Object holder) {
        mTarget = holder;
        subscribe();
    }

    public void detach() {
        mTarget = null;
        unSubscribe();
        mArguments = null;
        if(mLoginImageVerifyHelper != null) {
            mLoginImageVerifyHelper.detach();
        }
    }

    public boolean isValid() {
        return mTarget != null;
    }

    public void setActivity(Activity activity) {
        // Each call wraps the activity anew. The helper is built only on the first call and keeps
        // the wrapper made at that time.
        mActivity = new WeakReference<>(activity);
        if(mLoginImageVerifyHelper == null) {
            mLoginImageVerifyHelper = new LoginImageVerifyHelper(mActivity);
        }
    }

    public void bindData(Bundle bundle) {
        mArguments = bundle;
    }

    public void onViewStateRestored(Bundle savedInstanceState) {}

    public void onSaveInstanceState(Bundle outState) {}

    protected boolean activityValid() {
        return (mActivity != null && mActivity.get() != null);
    }


    @Nullable
    protected Activity getActivity() {
        return activityValid() ? mActivity.get() : null;
    }

    protected Bundle getArguments() {
        return mArguments;
    }

    protected FragmentManager getFragmentManager() {
        // Precondition: the activity is present and is a FragmentActivity; otherwise the cast or
        // the method call fails.
        return ((FragmentActivity)getActivity()).getSupportFragmentManager();
    }

    protected Object target() {
        return mTarget;
    }

    public void addActionWith(int key, UIAction<?> action) {
        if(mActionList == null) {
            mActionList = new SparseArray<>();
        }

        mActionList.put(key, action);
    }

    public <T> void callActionWith(int key, T data) {
        // Actions run only between attach and detach; calls outside that window are logged and
        // dropped.
        if(!isValid()) {
            LOGGER.log("skip call action as target is invalid");
            return;
        }

        if(mActionList == null || mActionList.size() <= 0) {
            return;
        }

        UIAction action = mActionList.get(key);
        if(action != null) {
            // Any Throwable from the action is logged and swallowed, so a failing handler never
            // propagates to the caller.
            try {
                action.onUpdateUIElements(data);
            }catch(Throwable e) {
                LOGGER.log("failed to call action:key=" + key + ", data=" + data);
            }
        }
    }

    public void onExit() {}

    /**
     * Hands the response to the image-verify helper and always returns null. The gateway presenter
     * overrides it to keep null responses away from the helper.
     */
    protected Pair<Boolean, PassportCommonBean> checkCode(PassportCommonBean response) {
        mLoginImageVerifyHelper.check(response);
        return null;
    }


    /**
     * 验证码
     */
    protected void requestImageCodeBitmap(String verifyCodeType, Subscriber<LoginAuthenticationBean> subscriber) {
        // The subscription is handed to track from RxPresenter.
        Subscription subscription = callImageCodeAPI(verifyCodeType).subscribe(subscriber);
        track(subscription);
    }

    /**
     * 请求验证码
     */
    private Observable<LoginAuthenticationBean> callImageCodeAPI(final String verifyCodeType) {
        return Observable.create(new Observable.OnSubscribe<LoginAuthenticationBean>() {
            @Override
            public void call(Subscriber<? super LoginAuthenticationBean> subscriber) {
                try {
                    // Runs on an io thread. The third argument is always
                    // SMSCodeType.FORCE_PHONE_BIND ("15"), whatever verifyCodeType is.
                    LoginAuthenticationBean bean = LoginApi.getAuthImageWithCode(LoginSetting.clientType,
                            verifyCodeType, LoginConstant.SMSCodeType.FORCE_PHONE_BIND);
                    // If the subscriber has unsubscribed or the target was detached, neither
                    // onNext nor onCompleted is sent, so the subscriber receives no terminal
                    // event; a thrown error still goes to onError.
                    if (!subscriber.isUnsubscribed() && isValid()) {
                        subscriber.onNext(bean);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    LOGGER.log("fetch code image failed", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the same pairing as mapLoginData.
     */
    protected Pair<Boolean, PassportCommonBean> mapResponse(boolean isSuccess, PassportCommonBean response) {
        return Pair.create(isSuccess, response);
    }

    @Deprecated
    protected void hideKeyboard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 获取请求对象
     */
    protected Request getLoginRequest() {
        Activity activity = mActivity.get();
        // Returns null both when no activity remains (null fails instanceof) and when the activity
        // is not a login activity. Callers then fall back to mockRequest.
        if(!(activity instanceof UserLoginBaseActivity)) {
            return null;
        }

        return ((UserLoginBaseActivity)activity).getRequest();

    }

    /**
     * Builds a Request carrying only the operate type, as in mockRequest(33) in the gateway
     * presenter.
     */
    protected Request mockRequest(int operateType) {
        return new Request.Builder().setOperate(operateType).create();
    }
}
