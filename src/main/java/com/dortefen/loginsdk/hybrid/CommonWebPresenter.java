/*
 * Presenter behind the login web page: it maps page bridge method names to handler objects and
 * loads URLs or scripts into the page's WebView. The host sets the activity, the WebPageListener
 * and the WebView, then registers this presenter as a matcher through injectCustomActions. Each
 * onMatchAction call creates a fresh handler and passes the listener or activity to the handlers
 * that use them. setActivity and setLoginWebAction must therefore come before matching, since
 * their values are handed over when a handler is created. unSubscribe drops the WebView, so later
 * directLoadUrl calls do nothing.
 */
package com.dortefen.loginsdk.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dortefen.loginsdk.bridge.HybridRouter;
import com.dortefen.loginsdk.activity.LoginBaseWebActivity;
import com.dortefen.loginsdk.hybrid.request.LoginApiRequest;
import com.dortefen.loginsdk.hybrid.request.LoginWebRequestHandler;
import com.dortefen.loginsdk.hybrid.request.SecondaryApiRequest;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.mvp.RxPresenter;

import java.lang.ref.WeakReference;

public class CommonWebPresenter extends RxPresenter implements HybridRouter.ActionMatcher {
    /**
     * Weak so the presenter does not hold the activity; getActivity returns null before
     * setActivity or after the activity is collected.
     */
    private WeakReference<Activity> mActivity;

    private WebView mWebView;

    private LoginBaseWebActivity.WebPageListener mILoginWebAction;


    public RxPresenter setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
        return this;
    }

    public void setLoginWebAction(LoginBaseWebActivity.WebPageListener loginWebAction) {
        mILoginWebAction = loginWebAction;
    }

    @Nullable
    public Activity getActivity() {
        return mActivity != null ? mActivity.get() : null;
    }

    public void injectCustomActions(HybridRouter.MatcherRegistrar registrar) {
        registrar.register(this);
    }

    @Override
    public HybridRouter.ActionHandler onMatchAction(String method) {

        // Names are compared ignoring case, so faceverify also matches, and an unknown name
        // returns null. doRequest and hybridRequest both use LoginWebRequestHandler and differ
        // only in the requester: SecondaryApiRequest versus LoginApiRequest.
        HybridRouter.ActionHandler actionHandler = null;

        if ("callPhoneLogin".equalsIgnoreCase(method)) {
            actionHandler = new PhoneLoginHandler();

        } else if ("faceVerify".equalsIgnoreCase(method)) {
            // The handler gets the presenter's weak reference itself, so it sees the same activity
            // or null.
            actionHandler = new FaceVerifyHandler(mActivity, mILoginWebAction);

        } else if ("doRequest".equalsIgnoreCase(method)) {
            actionHandler = new LoginWebRequestHandler();
            ((LoginWebRequestHandler) actionHandler).setWebAction(mILoginWebAction);
            ((LoginWebRequestHandler) actionHandler).setRequester(new SecondaryApiRequest());

        } else if ("offAccount".equalsIgnoreCase(method)) {
            actionHandler = new LogoutHandler();

        } else if ("telVerify".equalsIgnoreCase(method)) {
            actionHandler = new TelVerifyPage();

        } else if ("passportSafeGuard".equalsIgnoreCase(method)) {
            actionHandler = new PassportSafeGuardPage();

        } else if ("phoneBind".equalsIgnoreCase(method)) {
            actionHandler = new PhoneBindPage();

        } else if ("resetPwd".equalsIgnoreCase(method)) {
            actionHandler = new ResetPwdPage();

        } else if ("ressurePwd".equalsIgnoreCase(method)) {
            actionHandler = new PasswordPage();

        } else if ("setTickets".equalsIgnoreCase(method)) {
            actionHandler = new TicketSaveHandler();

        } else if ("unlockFinished".equalsIgnoreCase(method)) {
            actionHandler = new TicketResultHandler();

        } else if ("eventNotify".equalsIgnoreCase(method)) {
            actionHandler = new WebCloseHandler();

        } else if ("challengeFinished".equalsIgnoreCase(method)) {
            actionHandler = new RedirectLoginHandler();
            ((RedirectLoginHandler) actionHandler).setWebAction(mILoginWebAction);

        } else if ("verifyChallenge".equalsIgnoreCase(method)) {
            // ChallengeStrategyFactory receives the same weak activity reference plus the
            // listener, which it needs to answer the page later.
            actionHandler = new ChallengeStrategyFactory(mActivity);
            ((ChallengeStrategyFactory) actionHandler).setWebPageListener(mILoginWebAction);

        } else if ("authFinished".equalsIgnoreCase(method)) {
            actionHandler = new AuthFinishedHandler();
            ((AuthFinishedHandler) actionHandler).setWebPageListener(mILoginWebAction);

        } else if ("hybridRequest".equalsIgnoreCase(method)) {
            actionHandler = new LoginWebRequestHandler();
            ((LoginWebRequestHandler) actionHandler).setWebAction(mILoginWebAction);
            ((LoginWebRequestHandler) actionHandler).setRequester(new LoginApiRequest());

        }
        return actionHandler;
    }


    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void unSubscribe() {
        // Clearing the WebView after the parent's cleanup makes directLoadUrl return early from
        // then on.
        super.unSubscribe();
        mWebView = null;
    }

    public void directLoadUrl(String redirectUrl) {
        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }

        if (mWebView == null) {
            return;
        }

        LOGGER.d("CommonWebPresenter", "directLoad url = " + redirectUrl);

        try {
            // evaluateJavascript exists from API 19 (KITKAT); on older versions script URLs go
            // through loadUrl. A URL such as javascript:cb(1,{}) is evaluated, and anything not
            // starting with javascript is navigated to.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (redirectUrl.startsWith("javascript")) {
                    mWebView.evaluateJavascript(redirectUrl, null);
                } else {
                    mWebView.loadUrl(redirectUrl);
                }
            } else {
                mWebView.loadUrl(redirectUrl);
            }
        } catch (Exception e) {
            // Failures from the WebView are logged rather than thrown to the caller.
            LOGGER.e("CommonWebPresenter", "", e);
        }
    }

    /**
     * Lets a host forward activity results together with this presenter.
     */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data, CommonWebPresenter webPresenter);
    }

}
