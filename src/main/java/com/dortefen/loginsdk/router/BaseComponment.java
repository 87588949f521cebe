/*
 * Shared base for login components that need an Activity and a host handler of type T. The
 * Activity is held only through a WeakReference, so getActivity returns null once it has been
 * collected, and subclasses check activityValid before using it. onCreate must run before
 * checkImageVerify, because it creates the image-verify helper from the stored activity. detach
 * releases that helper and does nothing if onCreate never ran.
 */
package com.dortefen.loginsdk.router;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.PassportCommonBean;

import java.lang.ref.WeakReference;

public abstract class BaseComponment<T extends IBaseComponmentHandler> implements IComponment {
    private WeakReference<Activity> mActivity;
    protected LoginImageVerifyHelper mLoginImageVerifyHelper;

    protected T handler;

    public BaseComponment(T handler) {
        this.handler = handler;
    }

    @Override
    public void onCreate(Activity activity) {
        setActivity(activity);
        mLoginImageVerifyHelper = new LoginImageVerifyHelper(new WeakReference<>(getActivity()));
    }

    protected void setActivity(Activity activity) {
        this.mActivity = new WeakReference<>(activity);
    }

    protected boolean activityValid() {
        return (mActivity != null) && (mActivity.get() != null);
    }

    @Nullable
    protected Activity getActivity() {
        return activityValid() ? mActivity.get() : null;
    }

    /**
     * Delegates to the handler; this method and getFragmentManager both return null while no
     * handler is set.
     */
    public Bundle getArguments() {
        return handler != null ? handler.getArguments() : null;
    }

    public FragmentManager getFragmentManager() {
        return handler != null ? handler.getFragmentManager() : null;
    }

    protected void checkImageVerify(PassportCommonBean bean) {
        mLoginImageVerifyHelper.check(bean);
    }

    @Override
    public void detach() {
        if (mLoginImageVerifyHelper != null) {
            mLoginImageVerifyHelper.detach();
        }
    }

    /**
     * Replaces the handler given to the constructor; subclass callbacks go to whichever handler is
     * current.
     */
    public void setListener(T handler) {
        this.handler = handler;
    }
}
