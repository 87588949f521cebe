/*
 * Turns fingerprint checks into a login or verification result through the SOTER wrapper, and can
 * also switch fingerprint login off on the server. startVerification stores the type, listener and
 * dialog, then checks that fingerprints are enrolled. prepareAndAuthenticate first prepares the
 * auth key; only on success does it request authorize-and-sign with a challenge fetcher, a
 * type-specific signature uploader and a state callback that drives the dialog text. handleResult
 * turns the final result into dialog changes, token clearing and listener calls. VERIFY_TYPE is
 * static, so the latest startVerification call on any instance picks the uploader and texts for
 * all of them.
 */
package com.dortefen.loginsdk.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.soter.core.fingerprint.FingerprintManagerCompat;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.api.LoginApiConstant;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.network.soter.AuthKeyPreparer;
import com.dortefen.loginsdk.login.network.soter.AuthKeyUploader;
import com.dortefen.loginsdk.login.network.soter.RemoteBase;
import com.dortefen.loginsdk.login.network.soter.RemoteFingerLoginSoter;
import com.dortefen.loginsdk.login.network.soter.RemoteFingerSaveToken;
import com.dortefen.loginsdk.login.network.soter.RemoteFingerVerifySoter;
import com.dortefen.loginsdk.login.network.soter.SoterManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.callback.BaseCallback;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.FingerVerifyDialog;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FingerVerifyPresenter2 extends LoginTaskManager {

    /**
     * Rebuilt as a new RemoteFingerSaveToken on every authorization request.
     */
    private IWrapGetChallengeStr challengeFetcher;
    /**
     * Set by createSignatureUploader just before each authorization; handleResult reads its common
     * bean for the listener payload, and its concrete class picks the failure branch.
     */
    private RemoteBase signatureUploader;
    /**
     * Non-null only while an authentication is running; terminal state callbacks,
     * stopAuthentication and a successful close all reset it to null.
     */
    private SoterFingerprintCanceller fingerprintCanceller;
    private static final int SUCCESS_CODE = 0;
    private FingerVerifyDialog mFingerprintDialog = null;
    private Context mContext;
    private FingerVerifyListener verifyListener;
    /**
     * Shared by every instance and -1 until startVerification runs; read by the state callback,
     * the uploader choice, handleResult and the key uploader.
     */
    private static int VERIFY_TYPE = -1;
    /**
     * When the login uploader's bean carries either of these codes, the stored finger token is
     * cleared before onFailure is called.
     */
    private static final int CLEAR_TOKEN_CODE_A = 2562;
    private static final int CLEAR_TOKEN_CODE_B =  2568;

    public interface FingerVerifyListener extends BaseCallback {
        void onError(Exception e);
        void onSuccess(PassportCommonBean data);
        void onFailure(PassportCommonBean data);
    }

    private interface PrepareKeyCallback {
        void onPrepared(boolean isSuccess, int errCode, String errMsg);
    }

    /**
     * Maps sensor events to dialog text. Succeed, cancel and error are terminal: they drop the
     * canceller and close the dialog. A failed match only changes the title, so the sensor keeps
     * listening for another try.
     */
    private SoterFingerprintStateCallback fingerprintStateCallback = new SoterFingerprintStateCallback() {
        @Override
        public void onStartAuthentication() {
            LOGGER.d("FingerVerifyPresenter", "soterdemo: start authentication. dismiss loading");
            if (VERIFY_TYPE == 28) {
                updateDialog("请验证指纹", "取消");
            } else {
                updateDialog("您可使用指纹登录账号", "取消");
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpInfo) {
            LOGGER.d("FingerVerifyPresenter", "soterdemo: onAuthenticationHelp: %s, %s", helpCode + "", helpInfo + "");
            // Only help code 1002 changes the dialog, to the checking title; updateDialog then
            // leaves the button untouched, and other help codes are only logged.
            if (1002 == helpCode) {
                updateDialog("正在校验指纹...", "取消");
            }
        }

        @Override
        public void onAuthenticationSucceed() {
            LOGGER.d("FingerVerifyPresenter", "soterdemo: onAuthenticationSucceed");
            fingerprintCanceller = null;
            dismissDialog();
        }

        @Override
        public void onAuthenticationFailed() {
            updateDialog("指纹不匹配，请重试！", "取消");
            // Writes one client log entry per mismatched attempt, not per session.
            LoginActionLog.writeClientLog(mContext, "loginfingerfail", "sure");
            LOGGER.d("FingerVerifyPresenter", "soterdemo: onAuthenticationFailed once:");
        }

        @Override
        public void onAuthenticationCancelled() {
            LOGGER.d("FingerVerifyPresenter", "soterdemo: user cancelled authentication");
            fingerprintCanceller = null;
            dismissDialog();
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            LOGGER.d("FingerVerifyPresenter", "soterdemo: onAuthenticationError: %s, %s", errMsgId + "", errString + "");
            fingerprintCanceller = null;
            dismissDialog();
        }
    };


    /**
     * The context is kept for dialogs, toasts, preferences and every remote helper created later.
     */
    public FingerVerifyPresenter2(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 开始认证
     *
     * @param type 为28时使用 RemoteFingerVerifySoter，否则使用 RemoteFingerLoginSoter
     */
    public void startVerification(int type, FingerVerifyListener listener, FingerVerifyDialog dialog) {
        VERIFY_TYPE = type;
        verifyListener = listener;
        mFingerprintDialog = dialog;
        SoterManager.getInstance(mContext).checkFingerprintEnrolled();
        // With no enrolled fingerprints the listener gets onError with a null exception, and no
        // key preparation or authentication starts.
        if (!FingerprintManagerCompat.from(mContext).hasEnrolledFingerprints()) {
            if (verifyListener != null) {
                verifyListener.onError(null);
            }
            return;
        }
        prepareAndAuthenticate();
    }

    /**
     * 取消指纹验证
     */
    public void cancelVerification(FingerVerifyListener listener, FingerVerifyDialog dialog) {
        // Replacing the listener and dialog here makes the close result reach the caller of this
        // method, not the one that started verification.
        verifyListener = listener;
        mFingerprintDialog = dialog;
        requestFingerprintClose();
    }

    public void stopAuthentication() {
        // The listener is cleared first, so any result still arriving from the running process
        // reaches no caller.
        verifyListener = null;
        if (fingerprintCanceller != null) {
            fingerprintCanceller.asyncCancelFingerprintAuthentication();
        }
        fingerprintCanceller = null;
    }


    private void prepareAndAuthenticate() {
        // Key preparation must succeed before authorization starts; a failure reports once and
        // then retries preparation silently.
        prepareAuthKey(new PrepareKeyCallback() {
            @Override
            public void onPrepared(boolean isSuccess, int errCode, String errMsg) {
                if (isSuccess) {
                    requestAuthorization(new SoterProcessCallback() {
                        @Override
                        public void onResult(@NonNull SoterProcessResultBase result) {
                            handleResult((SoterProcessAuthenticationResult) result);
                        }

                        public void handleResult(@NonNull SoterProcessAuthenticationResult result) {
                            LOGGER.d("FingerVerifyPresenter-soterdemo: open finished: result: %s, signature data is: %s",
                                    result.toString(), result.getExtData() != null ? result.getExtData().toString() : null);
                            // For codes 12, 11 and 3 the key is prepared again with no callback,
                            // so that retry reports nothing; the success or failure block below
                            // still runs for this result.
                            if (result.errCode == 12 || result.errCode == 11 || result.errCode == 3) {
                                prepareAuthKey(null);
                            } else if (result.getErrCode() == 25) {
                                if (VERIFY_TYPE == 28) {
                                    updateDialog(mContext.getResources().getString(R.string.login_fingerprint_verifyfailed_later), "确定");
                                } else {
                                    updateDialog(mContext.getResources().getString(R.string.login_fingerprint_verifyfailed), "确定");
                                }
                                UserCenter.getUserInstance(mContext).clearFingerTokenByUID();//清除token
                                LoginActionLog.writeClientLog(mContext, "loginfingerother", "click");
                                stopAuthentication();
                            } else if (result.getErrCode() == 19) {
                                //该账号未登录
                                ToastUtils.showToast(mContext, "该账号未登录");
                                if (null != mFingerprintDialog && mFingerprintDialog.isShowing()) {
                                    mFingerprintDialog.dismiss();
                                }
                            } else if (result.getErrCode() == 24) {
                                // Reported directly; stopAuthentication then nulls the listener,
                                // so the block below adds no second call.
                                if (verifyListener != null) {
                                    verifyListener.onFailure(toErrorBean(result));
                                }
                                stopAuthentication();
                                dismissDialog();
                                prepareAuthKey(null);
                            } else {
                                dismissDialog();
                            }
                            //toSuccess or toFailure
                            if (result.isSuccess()) {
                                if (verifyListener != null) {
                                    PassportCommonBean bean = null;
                                    // Prefers the bean the uploader got from the server; without
                                    // one, a local bean carries the result code and the stored
                                    // user id.
                                    bean = signatureUploader.getCommonBean();
                                    if (bean == null) {
                                        bean = toSuccessBean(result);
                                    }
                                    verifyListener.onSuccess(bean);
                                }
                            } else {
                                // Login uploader: both paths report the server bean, and only the
                                // two codes also clear the token; a null bean or listener reports
                                // nothing.
                                if (signatureUploader != null && signatureUploader instanceof RemoteFingerLoginSoter) {
                                    PassportCommonBean bean = null;
                                    bean = signatureUploader.getCommonBean();
                                    if (bean != null && verifyListener != null) {
                                        if (CLEAR_TOKEN_CODE_A == bean.getCode() || CLEAR_TOKEN_CODE_B == bean.getCode()) {
                                        	UserCenter.getUserInstance(mContext).clearFingerTokenByUID();
                                            verifyListener.onFailure(bean);
                                        } else {
                                            verifyListener.onFailure(bean);
                                        }
                                    }
                                } else if (signatureUploader != null && signatureUploader instanceof RemoteFingerVerifySoter) {
                                    PassportCommonBean bean = null;
                                    bean = signatureUploader.getCommonBean();
                                    if (bean != null) {
                                        // Clearing happens even when no listener is left to be
                                        // told.
                                        if (bean.getCode() != SUCCESS_CODE) {// 不成功也清除token
                                            UserCenter.getUserInstance(mContext).clearFingerTokenByUID();
                                        }
                                        if (verifyListener != null) {
                                            verifyListener.onFailure(bean);
                                        }
                                    }
                                } else {
                                    if (verifyListener != null) {
                                        verifyListener.onFailure(toErrorBean(result));
                                    }
                                }
                            }
                            LOGGER.d("FingerVerifyPresenter-soterdemo: open finished: result: %s", result.getExtData() != null ? result.getExtData().getSignature().toString() : null);
                        }
                    }, createSignatureUploader());
                } else {
                    if (verifyListener != null) {
                        // Reports the key preparation code and message, then retries preparation
                        // without a callback, so the retry's outcome is only logged.
                        verifyListener.onFailure(toFailureBean(errCode, errMsg));
                    }
                    LOGGER.d("FingerVerifyPresenter", "soter: generate auth key failed!");
                    prepareAuthKey(null);//prepare
                }
            }
        });
    }

    private PassportCommonBean toErrorBean(SoterProcessAuthenticationResult result) {
        PassportCommonBean bean = new PassportCommonBean();
        // Carries the SOTER process error code and message as they are, for listeners that have no
        // server bean.
        bean.setCode(result.getErrCode());
        bean.setMsg(result.getErrMsg());
        return bean;
    }

    private PassportCommonBean toFailureBean(int errCode, String errMsg) {
        PassportCommonBean bean = new PassportCommonBean();
        bean.setCode(errCode);
        bean.setMsg(errMsg);
        return bean;
    }

    private PassportCommonBean toSuccessBean(SoterProcessAuthenticationResult result) {
        PassportCommonBean bean = new PassportCommonBean();
        // The result code of a successful process is passed through; the user id comes from stored
        // preferences, not from the server.
        bean.setCode(result.getErrCode());
        bean.setMsg("成功");
        bean.setUserId(LoginPrefs.getUserId());
        return bean;
    }

    /**
     * Stores the chosen uploader in signatureUploader so handleResult later reads the same
     * instance that uploaded the signature; type 28 selects the verify uploader, any other type
     * the login uploader.
     */
    private IWrapUploadSignature createSignatureUploader() {
        if (VERIFY_TYPE == 28) {
            signatureUploader = new RemoteFingerVerifySoter(this.mContext);
        } else {
            signatureUploader = new RemoteFingerLoginSoter(this.mContext);
        }
        if (signatureUploader instanceof RemoteFingerVerifySoter) {
            return (RemoteFingerVerifySoter) signatureUploader;
        }
        return (RemoteFingerLoginSoter) signatureUploader;
    }

    /**
     * Each call builds a new canceller and challenge fetcher, and pre-fills the challenge with the
     * stored finger token for the user, then hands the state callback to the wrapper.
     */
    private void requestAuthorization(SoterProcessCallback<SoterProcessAuthenticationResult> callback,
                                      IWrapUploadSignature uploader) {
        LOGGER.d("FingerVerifyPresenter", "soter: start authentication: title: %s",
                "");
        // The old canceller is dropped without cancelling it; only the reference is replaced.
        if (fingerprintCanceller != null) {
            LOGGER.d("FingerVerifyPresenter", "soter: last canceller is not null. should not happen because we will set it to null every time we finished the process");
            fingerprintCanceller = null;
        }
        challengeFetcher = new RemoteFingerSaveToken(this.mContext);
        fingerprintCanceller = new SoterFingerprintCanceller();
        SoterWrapperApi.requestAuthorizeAndSign(callback,
                new AuthenticationParam.AuthenticationParamBuilder()
                        .setScene(1)
                        .setContext(this.mContext)
                        .setFingerprintCanceller(fingerprintCanceller)
                        .setIWrapGetChallengeStr(challengeFetcher)
                        .setPrefilledChallenge(UserCenter.getUserInstance(mContext).getFingerByUserID())
                        .setIWrapUploadSignature(uploader)
                        .setSoterFingerprintStateCallback(fingerprintStateCallback)
                        .build());
    }

    /**
     * Expects mFingerprintDialog to be set. A hidden dialog is shown with the button text; the
     * confirm button switches to the no-finger tips, any other button to the finger layout.
     */
    private void updateDialog(String title, String buttonTitle) {
        if (!mFingerprintDialog.isShowing()) {//更改文案
            mFingerprintDialog.setTitle(title);
            mFingerprintDialog.showDialog(buttonTitle);//更改按钮
        } else {
            mFingerprintDialog.setTitle(title);
        }
        if ("确定".equals(buttonTitle)) {
            mFingerprintDialog.showNoFingerTips(title);
        } else {
            mFingerprintDialog.showFingerLayout();
        }
        // The checking title leaves the button as it was, so only the cancel button stays visible
        // during a check.
        if ("正在校验指纹...".equals(title)) {
            return;
        }
        mFingerprintDialog.updateButton(buttonTitle);
    }

    /**
     * Error code 0 means success and every other code failure; a null callback is allowed, and the
     * result is then only logged. VERIFY_TYPE goes to AuthKeyUploader, so the key upload follows
     * the current type.
     */
    private void prepareAuthKey(final PrepareKeyCallback callback) {
        SoterWrapperApi.prepareAuthKey(new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
            @Override
            public void onResult(@NonNull SoterProcessKeyPreparationResult result) {
                LOGGER.d("FingerVerifyPresenter", result.getErrCode() + "");
                LOGGER.d("FingerVerifyPresenter", result.getErrMsg() + "");
                if (result.errCode == 0) {
                    if (callback != null) {
                        callback.onPrepared(true, result.errCode, result.getErrMsg());
                    }
                } else {
                    if (callback != null) {
                        callback.onPrepared(false, result.errCode, result.getErrMsg());
                    }
                }
            }
        }, false, true, 1, new AuthKeyUploader(this.mContext, VERIFY_TYPE), new AuthKeyPreparer(this.mContext));
    }

    /**
     * Tolerates a null dialog and does nothing if it is already hidden.
     */
    private void dismissDialog() {
        if (null != mFingerprintDialog && mFingerprintDialog.isShowing()) {
            mFingerprintDialog.dismiss();
        }
    }

    /**
     * 关闭指纹验证
     */
    public void requestFingerprintClose() {
        createCloseRequest().subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleCloseResult((PassportCommonBean) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A request exception goes only to the dispatcher with code 15 and false; the
                // listener is not called.
                LoginDispatcher.notifyCallback(15, false, "", null);
            }

            public void handleCloseResult(PassportCommonBean data) {
                // A null bean counts as a failed close, so the failure toast and onFailure(null)
                // follow.
                boolean isSuccess = data != null && data.getCode() == SUCCESS_CODE;
                ToastUtils.showToast(mContext, isSuccess ? "取消成功" : "取消失败");
                if (isSuccess) {
                    if (verifyListener != null) {
                        verifyListener.onSuccess(data);
                    }
                    SoterWrapperApi.tryStopAllSoterTask();
                    fingerprintCanceller = null;//作废
                    UserCenter.getUserInstance(mContext).clearFingerTokenByUID();
                } else {
                    if (verifyListener != null) {
                        verifyListener.onFailure(data);
                    }
                }
            }
        });
    }

    /**
     * Posts the client source and the stored finger token as close_token, on an IO thread, and
     * delivers on the main thread.
     */
    private Observable<PassportCommonBean> createCloseRequest() {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {
            @Override
            public void call(Subscriber<? super PassportCommonBean> subscriber) {
                try {
                    JSONObject json = new JSONObject();
                    json.putOpt("source", LoginSetting.clientType);
                    json.putOpt("close_token", UserCenter.getUserInstance(mContext).getFingerByUserID());
                    PassportCommonBean bean = LoginApi.submitJson(LoginApiConstant.FINGER_SOTER_CLOSE(), json);
                    // When the bean reports isHandleAction, nothing is emitted and the stream
                    // never completes, so the subscriber gets no callback at all.
                    if (!bean.isHandleAction()) {
                        subscriber.onNext(bean);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    // Any exception, from JSON building or the request, ends the stream with
                    // onError.
                    LOGGER.log("request code failed", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
