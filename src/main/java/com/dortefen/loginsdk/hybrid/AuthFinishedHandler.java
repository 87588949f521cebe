/*
 * Handles the page's report that an authentication or unlock step has finished. The bridge first
 * calls handle to decode the JSON into a PassportAction. BaseWebAction.onResult then stores the
 * WebView, the context and that action, and calls handleRequestBase, which runs handleResult.
 * handleResult answers the page through the stored JS callback name and reports the outcome to
 * LoginCallbackDispatcher. It drives the host page through the optional WebPageListener, and every
 * listener step is skipped while no listener is set.
 */
package com.dortefen.loginsdk.hybrid;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dortefen.loginsdk.activity.LoginBaseWebActivity;
import com.dortefen.loginsdk.hybrid.action.CallbackAction;
import com.dortefen.loginsdk.hybrid.action.PassportAction;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.ticket.TicketManager;
import com.dortefen.loginsdk.utils.ErrorCode;

import org.json.JSONObject;

/**
 * 认证/解锁或其他校验后的结果处理
 */
public class AuthFinishedHandler extends BaseWebAction {

    private final String TAG = AuthFinishedHandler.class.getName();

    /**
     * Host page hooks for showing errors, loading scripts and finishing. CommonWebPresenter sets
     * this right after construction, and it may stay null, in which case those steps do nothing.
     */
    private LoginBaseWebActivity.WebPageListener mILoginWebAction;

    @Override
    public Object handle(WebView webView, @Nullable JSONObject data) {
        return parseResult(webView, data);
    }

    @Override
    public void handleRequestBase(@Nullable CallbackAction bean) {
        handleResult((PassportAction) bean);
    }

    public void setWebPageListener(LoginBaseWebActivity.WebPageListener listener) {
        mILoginWebAction = listener;
    }

    /**
     * Returns null when the page sent no data; handleResult treats that null the same as missing
     * passport data.
     */
    public PassportAction parseResult(WebView webView, @Nullable JSONObject data) {
        PassportAction authBean = null;
        if (data != null) {
            authBean = new PassportAction();
            authBean.decode(data);
        }
        return authBean;
    }

    /**
     * Four outcomes. Missing data or missing passport data goes to showAuthFailure. Code 0 with at
     * least one account is success. Code 0 with no accounts also goes to showAuthFailure. Any
     * other code shows the server message and reports failure without calling the page back.
     */
    public void handleResult(@Nullable PassportAction data) {
        if (data == null || data.getPassportData() == null) {
            LOGGER.d(TAG, "onFinishedInMainThread:data or data.getPassportCommonBean is null");
            showAuthFailure();
        } else {
            PassportCommonBean bean = data.getPassportData();
            if (bean.getCode() == 0) {
                if (bean.getAccounts() != null && bean.getAccounts().size() > 0) {

                    // buildJsCall yields null when the action carries no callback name, so the
                    // page is called back only when it named a callback.
                    String jsMethod = buildJsCall(true, ErrorCode.getErrorMsg(ErrorCode.EC_OK));
                    if (!TextUtils.isEmpty(jsMethod)) {
                        directLoadUrl(jsMethod);
                    } else {
                        LOGGER.d(TAG, "回调JS发生错误！jsMethod为空");
                    }

                    // Stores the action bundle through TicketManager, using the context captured
                    // in onResult.
                    TicketManager.getInstance().saveTicketBundle(mContext, bean.getActionBean());
                    LOGGER.d(TAG, "onFinishedInMainThread InternalDispatcher.CODE_AUTH_FINISHED callback");
                    // All three dispatcher calls in this class pass the same -16 as the first
                    // argument; only the success flag, message and bean differ.
                    LoginCallbackDispatcher.notifyCallback(-16,
                            true,
                            ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_SUCCESS),
                            bean);
                    // Finishing is signalled through the listener's onRetry hook.
                    notifyFinished();

                } else {
                    LOGGER.d(TAG, "onFinishedInMainThread:getAccounts is null or size < 0");
                    showAuthFailure();
                }
            } else {
                showError(bean.getMsg());
                LoginCallbackDispatcher.notifyCallback(-16,
                        false,
                        ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_SUCCESS),
                        bean);
            }
        }
    }

    /**
     * 认证失败后的统一处理方式
     */
    private void showAuthFailure() {

        // A fresh bean carries the local error code and message, so dispatcher listeners receive a
        // non-null bean even when the page sent none.
        PassportCommonBean passportCommonBean = new PassportCommonBean();
        String configError = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_TICKET_EXCEPTION);

        showError(configError);

        String jsMethod = buildJsCall(true, configError);
        if (!TextUtils.isEmpty(jsMethod)) {
            directLoadUrl(jsMethod);
        } else {
            LOGGER.d(TAG, "回调JS发生错误！jsMethod为空");
        }

        passportCommonBean.setCode(ErrorCode.EC_LOCAL_TICKET_EXCEPTION);
        passportCommonBean.setMsg(configError);

        // 同时将失败回调提供给其他页面
        LoginCallbackDispatcher.notifyCallback(-16, false, configError, passportCommonBean);
    }

    /**
     * 显示错误信息
     *
     * @param msg
     */
    private void showError(String msg) {
        // The message is passed to the listener's onUrlRedirect hook; with no listener nothing is
        // shown.
        if (mILoginWebAction != null) {
            mILoginWebAction.onUrlRedirect(msg);
        }
    }

    private void directLoadUrl(String redirectUrl) {
        if (mILoginWebAction != null) {
            mILoginWebAction.directLoadUrl(redirectUrl);
        }
    }

    private void notifyFinished() {
        if (mILoginWebAction != null) {
            mILoginWebAction.onRetry();
        }
    }

}
