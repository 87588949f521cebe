/*
 * Base for challenge handlers invoked from the page. handle reads the challenge fields into
 * ChallengeParams and asks the subclass's createStrategy for a ChallengeStrategy, which it stores
 * in verifyStrategy. onResult then starts that strategy with this object as its ChallengeCallback.
 * When the strategy reports a redirect URL, onChallengeResult requests it through a lazily created
 * LoginTaskManager and answers the page by running the given JS callback. The WebPageListener
 * methods forward to the optional listener, and handle must run before onResult because
 * verifyStrategy is set only there.
 */
package com.dortefen.loginsdk.hybrid;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dortefen.loginsdk.activity.LoginBaseWebActivity;
import com.dortefen.loginsdk.bridge.HybridRouter;
import com.dortefen.loginsdk.hybrid.challenge.ChallengeCallback;
import com.dortefen.loginsdk.hybrid.challenge.ChallengeStrategy;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginTaskManager;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.callback.UserCallback;
import com.dortefen.loginsdk.utils.ErrorCode;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 处理认证请求返回时页面跳转
 */
public abstract class BaseChallengeWebHandler implements HybridRouter.ActionHandler<Object>,
        LoginBaseWebActivity.WebPageListener, ChallengeCallback {

    private final String TAG = BaseChallengeWebHandler.class.getName();

    /**
     * Held weakly so the handler does not keep the activity alive; get() may return null once it
     * is destroyed.
     */
    protected WeakReference<Activity> mActivity;

    protected LoginBaseWebActivity.WebPageListener mILoginWebAction;

    // 用于处理二次跳转
    private LoginTaskManager challengeModel;

    /**
     * Set by parseChallenge. It stays null before that, or when createStrategy returns null, in
     * which case handleParams only logs.
     */
    protected ChallengeStrategy verifyStrategy;

    public BaseChallengeWebHandler(WeakReference<Activity> activity) {
        mActivity = activity;
    }

    @Override
    public Object handle(WebView webView, @Nullable JSONObject data) {
        return parseChallenge(webView, data);
    }

    @Override
    public void onResult(WebView webView, @Nullable Object data) {
        handleParams(webView, (ChallengeParams) data);
    }

    public void setWebPageListener(LoginBaseWebActivity.WebPageListener listener) {
        mILoginWebAction = listener;
    }

    /**
     * Missing keys become empty strings through optString. With null data every field stays null,
     * yet createStrategy is still called with the empty params.
     */
    public ChallengeParams parseChallenge(WebView webView, @Nullable JSONObject data) {
        ChallengeParams bean = new ChallengeParams();
        if (data != null) {
            bean.sessionId = data.optString("sessionid");
            bean.verifyType = data.optString("verifyType");
            bean.challengeToken = data.optString("challengeToken");
            bean.ext = data.optString("ext");
            bean.jsCallback = data.optString("jscallback");

        }
        verifyStrategy = createStrategy(bean);
        return bean;
    }

    /**
     * Reached through handle and onResult, params is never null, since parseChallenge always
     * returns an object; the null check that matters in practice is the strategy.
     */
    public void handleParams(WebView webView, @Nullable ChallengeParams params) {
        if (params == null || verifyStrategy == null) {
            LOGGER.e(TAG, "Can not init verify strategy, please make sure verifyType is not empty!");
            LOGGER.e(TAG, "bean=[" + params + "]，certifyStrategy=[" + verifyStrategy + "]");
        } else {
            verifyStrategy.startVerify(this);
        }
    }

    /**
     * 创建认证实体类
     *
     * @param bean
     * @return
     */
    public abstract ChallengeStrategy createStrategy(ChallengeParams bean);

    @Override
    public void onChallengeResult(String redirectUrl, String jsCallback) {
        if (mActivity.get() == null) {
            LOGGER.e(TAG, "Activity is recycled");
        }

        // Created on first use and reused for later challenges on this handler.
        if (challengeModel == null) {
            challengeModel = new LoginTaskManager(mActivity.get());
        }

        // Each outcome ends the loading state, calls the page's JS callback and cancels the
        // redirect request. Only success passes a result: callback cb with result {...} runs
        // javascript:cb({...}), while both failures run javascript:cb(). A success with a null
        // bean only logs and returns, so none of these steps run.
        challengeModel.requestRedirect(redirectUrl, new UserCallback() {
            @Override
            public void onSuccess(PassportCommonBean data) {
                if (data == null) {
                    LOGGER.e("BaseCertifyChallengeHandler", "passportCommonBean is null");
                    return;
                }
                onLoadFinished();
                // Records the redirect result in the shared UserCenter before the page is told.
                UserCenter.getUserInstance(mActivity.get()).setJumpToWebPageSuccess(data);
                directLoadUrl("javascript:" + jsCallback + "(" + data.getJsonResult() + ")");

                challengeModel.cancelRedirect();
            }

            @Override
            public void onComplete(PassportCommonBean data) {
                // A null bean yields an empty message.
                String msg = data != null ? data.getMsg() : "";

                LOGGER.d(TAG, msg);
                onLoadFinished();
                onUrlRedirect(msg);
                directLoadUrl("javascript:" + jsCallback + "()");
                challengeModel.cancelRedirect();
            }

            @Override
            public void onRequestException(Exception e) {
                String msg = e != null ? e.getMessage() : "";
                LOGGER.d(TAG, msg);
                onLoadFinished();
                // The exception text is only logged; the page is shown the generic network error
                // message instead.
                msg = ErrorCode.getErrorMsg(ErrorCode.EC_SERVER_NETWORK);
                onUrlRedirect(msg);
                directLoadUrl("javascript:" + jsCallback + "()");

                challengeModel.cancelRedirect();
            }
        });
    }

    @Override
    public void onLoading() {
        if (mILoginWebAction != null) {
            mILoginWebAction.onLoading();
        }
    }

    @Override
    public void onLoadFinished() {
        if (mILoginWebAction != null) {
            mILoginWebAction.onLoadFinished();
        }
    }

    @Override
    public void onUrlRedirect(String redirectUrl) {
        if (mILoginWebAction != null) {
            mILoginWebAction.onUrlRedirect(redirectUrl);
        }
    }

    @Override
    public void directLoadUrl(String redirectUrl) {
        if (mILoginWebAction != null) {
            mILoginWebAction.directLoadUrl(redirectUrl);
        }
    }

    @Override
    public void onRetry() {
        if (mILoginWebAction != null) {
            mILoginWebAction.onRetry();
        }
    }

    /**
     * Filled from the page JSON keys sessionid, verifyType, challengeToken, ext and jscallback.
     * The fields are protected so that code in this package and subclasses can read them.
     */
    public static class ChallengeParams {
        protected String sessionId;
        protected String challengeToken;
        protected String verifyType;        // 认证类型
        protected String ext;
        protected String jsCallback;      //JS回调方法名
    }

}
