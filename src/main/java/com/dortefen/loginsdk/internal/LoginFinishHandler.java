/*
 * After a login completes, clears the loading state of the view, optionally starts a follow-up
 * Activity named in the request parameters, and then finishes the current Activity. All of this
 * happens in a single dismiss call, and nothing happens if the Activity has already been
 * collected.
 */
package com.dortefen.loginsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

import java.lang.ref.WeakReference;

/**
 * 当登录完成后，需要完成后续流程的跳转处理及对话框dismiss，
 */
@Deprecated
public class LoginFinishHandler {
    /**
     * Held weakly so this handler does not keep a finished Activity alive; dismiss does nothing
     * once it is gone.
     */
    WeakReference<Activity> mActivity;
    RequestLoadingView loadingView;
    Request mRequest;
    LoginSDKBean loginSdkBean;

    public LoginFinishHandler(Activity activity, RequestLoadingView requestLoadingView, Request request, LoginSDKBean sdkBean) {
        mActivity = new WeakReference<>(activity);
        this.loadingView = requestLoadingView;
        mRequest = request;
        loginSdkBean = sdkBean;
    }

    public void dismiss() {
        if (mActivity.get() != null) {
            Activity activity = mActivity.get();
            LOGGER.log("dismiss ui components");
            if (loadingView != null) {
                loadingView.stateToNormal();
            }

            // The parameter value is used as a class name inside the host app's own package, and
            // the same key is reused as the extra name for the LoginSDKBean.
            final String finishJumpProtocol = mRequest.getParams().getString("com.dortefen:loginsdk:login_finish_jump");
            LOGGER.log("finishJumpProtocol:" + finishJumpProtocol);
            if (!TextUtils.isEmpty(finishJumpProtocol)) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(activity.getPackageName(), finishJumpProtocol);
                    intent.putExtra("com.dortefen:loginsdk:login_finish_jump", loginSdkBean);
                    activity.startActivity(intent);
                    LOGGER.log("login success jump:" + finishJumpProtocol);
                } catch (Exception e) {
                    LOGGER.log("login success jump with exception", e);
                }
            }

            // Runs whether or not a jump happened, so the login screen always closes.
            activity.finish();
        }
    }
}
