/*
 * Runs the SDK's login, registration, password, verification and authorization network calls off
 * the caller's thread and routes each outcome to a typed callback. Most request kinds keep at most
 * one live task in their own field: the request method cancels the previous task of that kind,
 * stores a new one built around the callback, and starts it. Username login and the WeChat and
 * QQ/Sina login and bind calls share one slot and use BaseLoginRequest on TaskExecutor; the other
 * calls use ConcurrentAsyncTask inner classes. A result is routed by isHandleAction, then isSucc,
 * then sometimes its code; a thrown exception or a null result goes to onRequestException.
 * Cancelling clears the task's listener and cancels it, so a late result is dropped.
 */
package com.dortefen.loginsdk.model;

import android.content.Context;

import com.dortefen.loginsdk.activity.account.GetBasicInfoTask;
import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.thread.NamedTask;
import com.dortefen.loginsdk.thread.TaskExecutor;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.callback.AuthCallback;
import com.dortefen.loginsdk.model.callback.BaseCallback;
import com.dortefen.loginsdk.model.callback.CodeCallback;
import com.dortefen.loginsdk.model.callback.GenericCallback;
import com.dortefen.loginsdk.model.callback.LoadCallback;
import com.dortefen.loginsdk.model.callback.LoginCallback2;
import com.dortefen.loginsdk.model.callback.PasswordCallback;
import com.dortefen.loginsdk.model.callback.RequestCallback;
import com.dortefen.loginsdk.model.callback.RetryCallback;
import com.dortefen.loginsdk.model.callback.SmsCallback;
import com.dortefen.loginsdk.model.callback.TicketCallback;
import com.dortefen.loginsdk.model.callback.TicketsCallback;
import com.dortefen.loginsdk.model.callback.UserCallback;
import com.dortefen.loginsdk.model.request.ApiRequest;
import com.dortefen.loginsdk.model.request.BackupApiRequest;
import com.dortefen.loginsdk.model.request.DefaultApiRequest;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;
import com.dortefen.loginsdk.report.ReportBuilder;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds no lock and does no synchronisation of its own, so request and cancel calls on one
 * instance are expected to come from a single thread.
 */
public class LoginTaskManager {

    /**
     * Log tag for the cancel methods and for the delivery guards of the inner tasks; other log
     * lines pass literal tags instead.
     */
    private String TAG = LoginTaskManager.class.getName();
    /**
     * Kept only so requestBasicInfo can hand it to GetBasicInfoTask.
     */
    private Context mContext;
    private Set<BaseCallback> listeners;

    /**
     * One slot shared by requestLogin, requestWxLogin, requestQqSinaBind and requestWxBind, so
     * starting any of the four cancels whichever of them is still in flight.
     */
    private BaseLoginRequest loginRequest;

    /**
     * Each task field from here down is set by its request method after that method cancels the
     * old value, and is set back to null by the matching cancel method.
     */
    private PhoneDynamicLoginTask phoneDynamicLoginTask;
    private RegisterTask registerTask;
    /**
     * Unlike the other slots, this one is not replaced on a new request; requestBasicInfo only
     * fills it while it is null.
     */
    private GetBasicInfoTask basicInfoTask;
    private ResetPasswordTask resetPasswordTask;
    private RedirectTask redirectTask;
    private QqSinaLoginTask qqSinaLoginTask;
    private FastLoginTask gatewayLoginTask;
    private AjkSwapTicketTask ajkSwapTicketTask;
    private RequestAuthTask authTask;
    private RequestAuthConfigTask authConfigTask;
    /**
     * authInitTask and authAltTask are separate slots of the same class, so an init request and an
     * alt request can run side by side and each cancel method stops only its own.
     */
    private RequestAuthInfoTask authInitTask;
    private RequestAuthInfoTask authAltTask;
    private AccountAccessLoginTask accountAccessLoginTask;

    /**
     * These two fields have package access rather than private, so other classes in this package
     * can reach the face and gateway verification tasks.
     */
    EnsureFaceVerifyTask ensureFaceVerifyTask;
    EnsureGatewayVerifyTask ensureGatewayVerifyTask;

    /**
     * Template for the shared login slot: a subclass supplies fetchResponse for the network call
     * and handleResponse and handleException for delivery, and run drives them in that order.
     */
    private abstract static class BaseLoginRequest extends NamedTask {

        /**
         * The constructor is private, so subclasses can only be created in this manager, as the
         * anonymous classes in the four login and bind methods are.
         */
        private BaseLoginRequest(String taskName) {
            super(taskName);
        }

        /**
         * Returns the same object so a caller can build, start and store the request in one
         * assignment to loginRequest.
         */
        BaseLoginRequest start() {
            TaskExecutor.submit(this);
            return this;
        }

        @Override
        public void run() {
            // The network call runs inside this task, and the outcome is handed to
            // TaskExecutor.execute as a second NamedTask, so the handle methods run there and
            // never inside this task.
            try {
                LOGGER.d("BaseLoginRequest", getName() + " request handleRequest");
                // If fetchResponse throws, the following hand-off is skipped and control passes to
                // the catch block below.
                final PassportCommonBean response = fetchResponse();
                // The response is declared final so this inner task can capture it; the inner task
                // takes the same name so log lines of the two steps match.
                TaskExecutor.execute(new NamedTask(getName()) {
                    @Override
                    public void run() {
                        // Checked when the hand-off runs, not when it was posted, because
                        // cancelLoginRequest may have cancelled this request after the fetch
                        // finished but before delivery.
                        if (!BaseLoginRequest.this.isCancelled()) {
                            if (response != null) {
                                // A response flagged for action goes to handleChallenge, which
                                // does nothing by default and is not overridden by any subclass
                                // here, so such a response reaches no callback.
                                if (response.isHandleAction()) {
                                    LOGGER.d("BaseLoginRequest", getName() + " request handleChallenge");
                                    handleChallenge();
                                } else {
                                    LOGGER.d("BaseLoginRequest", getName() + " request handleResponse");
                                    handleResponse(response);
                                }
                            } else {
                                // A null response is turned into an exception so the caller hears
                                // about it through handleException instead of getting no callback
                                // at all.
                                final Exception exception = new Exception("request PassportCommonBean data is null");
                                LOGGER.d("BaseLoginRequest", getName() + " request handleException : " + exception.getMessage());
                                handleException(exception);
                            }
                        } else {
                            LOGGER.d("BaseLoginRequest", getName() + " request cancel");
                        }
                    }
                });

            } catch (final Exception ex) {
                // Cancellation is checked here, before the hand-off is queued, and again inside the
                // posted task, so a cancel that lands after this post does not reach
                // handleException.
                if (!isCancelled()) {
                    TaskExecutor.execute(new NamedTask(getName()) {
                        @Override
                        public void run() {
                            if (BaseLoginRequest.this.isCancelled()) {
                                LOGGER.d("BaseLoginRequest", getName() + " request cancel");
                                return;
                            }
                            LOGGER.d("BaseLoginRequest", getName() + " request handleException : " + ex.getMessage());
                            handleException(ex);
                        }
                    });
                } else {
                    LOGGER.d("BaseLoginRequest", getName() + " request cancel");
                }
            }
        }

        /**
         * Performs the blocking call for this request; it may return null or throw, and both end
         * up in handleException.
         */
        abstract PassportCommonBean fetchResponse() throws Exception;

        /**
         * Hook for action-flagged responses; left empty so a subclass that does not override it
         * drops them.
         */
        void handleChallenge() {

        }

        /**
         * Receives only non-null responses that are not flagged for action, because run filters
         * out both other cases first.
         */
        abstract void handleResponse(PassportCommonBean response);

        /**
         * Receives either the exception thrown by fetchResponse or the one that run builds for a
         * null response.
         */
        abstract void handleException(Exception ex);
    }

    /**
     * Only the context and an empty listener set are set up here; every request field starts null,
     * so the first cancel call of any kind just logs and returns.
     */
    public LoginTaskManager(Context context) {
        this.mContext = context;
        listeners = new HashSet<>();
    }


    /**
     * Cancels whatever loginRequest holds, including a pending WeChat or QQ/Sina call, before
     * storing and starting this username login. A success goes to onSuccess and any other
     * non-action response to onComplete.
     */
    public void requestLogin(final String username, final String password, final boolean safe, final String captchaToken, final String captcha, final CodeCallback callback, final ParamsModifier modifier) {
        cancelLoginRequest();
        // The parameters are final because the anonymous request reads them later, when
        // fetchResponse runs inside the submitted task.
        loginRequest = new BaseLoginRequest("wubaLoginRequest") {
            @Override
            PassportCommonBean fetchResponse() throws Exception {
                return LoginApi.loginByUsername(username, password, safe, captchaToken, captcha, modifier);
            }

            @Override
            void handleResponse(PassportCommonBean response) {
                if (callback != null && response != null) {
                    if (response.isSucc()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onComplete(response);
                    }
                }
            }

            @Override
            void handleException(Exception ex) {
                if (callback != null) {
                    callback.onRequestException(ex);
                }
            }
        }.start();
    }


    /**
     * Arguments are passed to the task by position, and phoneLoginInBackground reads them back as
     * indices 0 to 5 in this same order, so the two lists must change together.
     */
    public void requestPhoneDynamicLogin(String phone, String safe, String validateCode, String captchaToken, String captcha, ParamsModifier modifier, TicketCallback listener) {
        cancelPhoneDynamicLogin();
        phoneDynamicLoginTask = new PhoneDynamicLoginTask(listener);
        phoneDynamicLoginTask.execute(phone, safe, validateCode, captchaToken, captcha, modifier);
    }

    /**
     * 取消手机动态码登录
     */
    public void cancelPhoneDynamicLogin() {
        if (phoneDynamicLoginTask != null) {
            LOGGER.d(TAG, "cancelPhoneLogin: mPhoneDynamicLoginTask is null");
            // The listener is cleared before cancel(true) so that even if the background call has
            // already returned, deliverPhoneLogin finds no listener and drops the result.
            phoneDynamicLoginTask.removeListener();
            phoneDynamicLoginTask.cancel(true);
            // Nulling the field makes the next cancel a no-op and lets requestPhoneDynamicLogin
            // start a fresh task.
            phoneDynamicLoginTask = null;
        } else {
            LOGGER.d(TAG, "cancelPhoneLogin: mPhoneDynamicLoginTask is null");
        }
    }


    /**
     * 发送注册请求，进行手机号注册
     *
     * @param phone    手机号
     * @param code     验证码
     * @param userName 姓名
     * @param sex      性别
     * @param password 密码
     * @param listener 回调监听
     */
    public void requestPhoneRegister(String phone, String code, String userName, String sex, String password, TicketsCallback listener, String captchaToken, String captcha, ParamsModifier modifier) {
        // This variant does not call setUserName, so the task's mUserName stays null when
        // registerInBackground passes it to LoginApi.register.
        cancelRegister();
        LOGGER.d(TAG, "phoneRegistRequest: start");
        registerTask = new RegisterTask(listener);
        // Eight values are passed, and registerInBackground reads all eight by index, with the
        // last one cast to ParamsModifier.
        registerTask.execute(phone, code, userName, sex, password, captchaToken, captcha, modifier);
    }

    /**
     * 带用户名的手机号注册
     */
    public void requestRegisterWithUserName(final String clientType, final String phone, String code, String password, String tokenCode, String username, TicketsCallback callback, String captchaToken, String captcha, ParamsModifier modifier) {
        cancelRegister();
        registerTask = new RegisterTask(callback);
        // The user name is set before execute because registerInBackground reads mUserName once
        // the task runs, and a later set would not be seen.
        registerTask.setUserName(username);
        registerTask.execute(clientType, phone, code, password, tokenCode, captchaToken, captcha, modifier);
    }

    /**
     * 取消手机号注册
     */
    public void cancelRegister() {
        if (registerTask != null) {
            LOGGER.d(TAG, "cancelRegisterTask: mRegisterTask is not null");
            // Clearing the listener and then cancelling is the same two-step stop used by every
            // ConcurrentAsyncTask slot in this class.
            registerTask.removeListener();
            registerTask.cancel(true);
            registerTask = null;
        } else {
            LOGGER.d(TAG, "cancelRegisterTask: mRegisterTask is null");
        }
    }

    /**
     * 发送取消QQ/SINA登录的请求
     */
    public void cancelQqSinaLogin() {
        if (qqSinaLoginTask != null) {
            LOGGER.d(TAG, "cancelQQSINALoginTask: mQQSINALoginTask is not null");
            // The listener is dropped first so deliverQqSina, which only checks the listener,
            // returns without a callback even if the task already finished.
            qqSinaLoginTask.removeListener();
            qqSinaLoginTask.cancel(true);
            qqSinaLoginTask = null;
        } else {
            LOGGER.d(TAG, "cancelQQSINALoginTask: mQQSINALoginTask is  null");
        }
    }

    /**
     * 发送重设密码的请求
     *
     * @param phone    手机号
     * @param code     验证码
     * @param pwd      用户密码
     * @param listener 重设密码请求监听
     */
    public void requestResetPassword(String phone, String code, String pwd, String typeinfo, String typeCode, String challengeValue, ParamsModifier modifier, PasswordCallback listener) {
        // Seven values are passed in the order resetPasswordInBackground reads them, the seventh
        // being the ParamsModifier.
        cancelResetPassword();
        LOGGER.d(TAG, "resetPassword: start");
        resetPasswordTask = new ResetPasswordTask(listener);
        resetPasswordTask.execute(phone, code, pwd, typeinfo, typeCode, challengeValue, modifier);
    }

    /**
     * 取消重设密码请求
     */
    public void cancelResetPassword() {
        if (resetPasswordTask != null) {
            LOGGER.d(TAG, "cancelResetPwdTask: mResetPasswordTask is not null ");
            resetPasswordTask.removeListener();
            resetPasswordTask.cancel(true);
            resetPasswordTask = null;
        } else {
            LOGGER.d(TAG, "cancelResetPwdTask: mResetPasswordTask is  null ");
        }
    }


    /**
     * 发送获取用户基本信息的请求
     *
     * @param listener
     * @param mUid
     */
    public void requestBasicInfo(GetBasicInfoTask.BasicInfoListener listener, String mUid) {
        // A new task is created only while the slot is empty, so a second call ignores its
        // listener and uid until cancelBasicInfo clears the slot.
        if (basicInfoTask == null) {
            LOGGER.d(TAG, "getBasicInfo:mGetBasicInfoTask is null startRequest");
            basicInfoTask = new GetBasicInfoTask(mContext, listener);
            if (basicInfoTask.getStatus() == ConcurrentAsyncTask.Status.FINISHED
                    || basicInfoTask.getStatus() == ConcurrentAsyncTask.Status.RUNNING) {
                //载入过程中，不处理
                LOGGER.d(TAG, "Task is running or finished");
                return;
            }
            // The task gets the client type from LoginSetting followed by the uid.
            basicInfoTask.execute(new String[]{LoginSetting.clientType, mUid});
        } else {
            LOGGER.d(TAG, "getBasicInfo:mGetBasicInfoTask is not null");
        }
    }

    /**
     * 取消获取用户基本信息
     */
    public void cancelBasicInfo() {
        if (basicInfoTask != null) {
            LOGGER.d(TAG, "removeGetbasicInfoListener:mGetBasicInfoTask is not null");
            // This task clears its listener through clearListener rather than the removeListener
            // used by the other tasks, but it is called at the same point, before cancel(true).
            basicInfoTask.clearListener();
            basicInfoTask.cancel(true);
            basicInfoTask = null;
        } else {
            LOGGER.d(TAG, "removeGetbasicInfoListener:mGetBasicInfoTask is null");
        }
    }

    /**
     * 发送重定向的请求
     *
     * @param phone    手机号
     * @param listener 重定向请求监听
     */
    public void requestRedirect(String phone, UserCallback listener) {
        // A single value is passed; redirectInBackground reads it as params[0] and asks
        // LoginApi.getUserStatus for that user's status.
        cancelRedirect();
        LOGGER.d(TAG, "requestRedirect: start");
        redirectTask = new RedirectTask(listener);
        redirectTask.execute(phone);
    }

    /**
     * 取消重定向的请求
     */
    public void cancelRedirect() {
        if (redirectTask != null) {
            LOGGER.d(TAG, "cancelRedirectTask: mRedirectTask is not null ");
            redirectTask.removeListener();
            redirectTask.cancel(true);
            redirectTask = null;
        } else {
            LOGGER.d(TAG, "cancelRedirectTask: mRedirectTask is  null ");
        }
    }


    /**
     * 发送QQ/SINA登录的请求
     *
     * @param mPlatform
     * @param mOpenid
     * @param mAccessToken
     * @param mExpiresIn
     * @param mRetCode
     * @param listener
     */
    public void requestQqSinaLogin(String mPlatform, String mOpenid, String mAccessToken, String mExpiresIn, String mRetCode, AuthCallback listener) {
        // Logs whether a previous QQ/Sina task is held before cancelQqSinaLogin clears it.
        LOGGER.d("SINALOGIN", "mQQSINALoginTask == null ?" + (qqSinaLoginTask == null));
        cancelQqSinaLogin();
        qqSinaLoginTask = new QqSinaLoginTask(listener);
        // The values are wrapped in a String[] because QqSinaLoginTask.doInBackground casts its
        // params to String[] before reading indices 0 to 4.
        qqSinaLoginTask.execute(new String[]{mPlatform, mOpenid, mAccessToken, mExpiresIn, mRetCode});
    }

    /**
     * 发送取消登录的请求
     */
    void cancelLoginRequest() {
        // Has package access, unlike the other cancel methods. It sets the cancel flag that run
        // checks in both delivery paths, so a cancelled request gets no callback.
        if (loginRequest != null) {
            LOGGER.d(TAG, "cancelLoginRequest: loginRequest is not null");
            loginRequest.cancel();
            loginRequest = null;
        } else {
            LOGGER.d(TAG, "cancelLoginRequest: loginRequest is  null");
        }
    }


    /**
     * 发送 微信登录请求
     *
     * @param code     微信登录的code
     * @param source   login
     * @param listener 登录回调监听
     */
    public void requestWxLogin(final String code, final String source, AuthCallback listener) {
        // Logs the code passed in, then cancels any request in the shared slot before starting
        // this one.
        LOGGER.d("AllLoginRequest", "WX_code =" + code);
        cancelLoginRequest();

        // Routing: success goes to onSuccess, a failure with code 1538 to onFinish, and any other
        // failure to onComplete; for example a failed response with code 2000 reaches onComplete.
        loginRequest = new BaseLoginRequest("loginWx") {
            @Override
            PassportCommonBean fetchResponse() throws Exception {
                return LoginApi.loginFromWX(code, source);
            }

            @Override
            void handleResponse(PassportCommonBean response) {
                // The extra isHandleAction test repeats the filter run already applies, so only
                // plain responses get here.
                if (response != null && listener != null && !response.isHandleAction()) {
                    if (response.isSucc()) {
                        listener.onSuccess(response);
                    } else if (1538 == response.getCode()) {
                        listener.onFinish(response);
                    } else {
                        listener.onComplete(response);
                    }
                }
            }

            @Override
            void handleException(Exception ex) {
                if (listener != null) {
                    listener.onRequestException(ex);
                }
            }
        }.start();
    }


    /**
     * Shares the login slot, so a bind started here cancels a pending username or WeChat login,
     * and the reverse.
     */
    public void requestQqSinaBind(final String platform, final String openId, final String accessToken,
                                  final String expiresIn, final String code, final String source, LoadCallback listener) {
        LOGGER.d("qqSinaBind", "baseAllRequest == null ?" + (loginRequest == null));
        cancelLoginRequest();
        // Routing: success goes to onSuccess, failure codes 1539 and 1548 go to onFinish, and any
        // other failure to onComplete.
        loginRequest = new BaseLoginRequest("qqSinaBind") {
            @Override
            PassportCommonBean fetchResponse() throws Exception {
                // The source value given by the caller is passed through, whereas the
                // QqSinaLoginTask path always sends "login".
                return LoginApi.loginFromSinaQQ(platform, openId, accessToken, expiresIn, code, source);
            }

            @Override
            void handleResponse(PassportCommonBean response) {
                if (listener != null && response != null) {
                    if (response.isSucc()) {
                        listener.onSuccess(response);
                    } else if (1539 == response.getCode() || 1548 == response.getCode()) {
                        listener.onFinish(response);
                    } else {
                        listener.onComplete(response);
                    }
                }
            }

            @Override
            void handleException(Exception ex) {
                if (listener != null) {
                    listener.onRequestException(ex);
                }
            }
        }.start();
    }


    /**
     * Same flow as requestWxLogin except that the source is fixed to "bind" and the onFinish codes
     * are 1539 and 1548 rather than 1538.
     */
    public void requestWxBind(final String code, final LoadCallback listener) {
        LOGGER.d("AllLoginRequest", "WX_code =" + code);
        cancelLoginRequest();

        loginRequest = new BaseLoginRequest("wxBind") {
            @Override
            PassportCommonBean fetchResponse() throws Exception {
                // The WeChat code is sent with the literal source "bind" to the same
                // LoginApi.loginFromWX endpoint the login path uses.
                return LoginApi.loginFromWX(code, "bind");
            }

            @Override
            void handleResponse(PassportCommonBean response) {
                if (listener != null && response != null) {
                    if (response.isSucc()) {
                        listener.onSuccess(response);
                    } else if (1539 == response.getCode() || 1548 == response.getCode()) {
                        listener.onFinish(response);
                    } else {
                        listener.onComplete(response);
                    }
                }
            }

            @Override
            void handleException(Exception ex) {
                if (listener != null) {
                    listener.onRequestException(ex);
                }
            }
        }.start();
    }

    /**
     * 发送fastLogin的请求
     */
    public void requestGatewayLogin(String phone, String code, String typeinfo, String typeCode, String ck, ParamsModifier modifier, SmsCallback listener) {
        // Six values are passed by position into FastLoginTask, which casts the first five to
        // String and the sixth to ParamsModifier.
        cancelGatewayLogin();
        LOGGER.d(TAG, "requestGatewayLogin: start");
        gatewayLoginTask = new FastLoginTask(listener);
        // fastLoginInBackground hands these to LoginApi.gatewayLogin in the same order, so
        // reordering the arguments here changes what the API receives.
        gatewayLoginTask.execute(phone, code, typeinfo, typeCode, ck, modifier);
    }

    public void cancelGatewayLogin() {
        if (gatewayLoginTask != null) {
            LOGGER.d(TAG, "cancelFastLgoinTask: mGatewayLoginTask is not null ");
            gatewayLoginTask.removeListener();
            gatewayLoginTask.cancel(true);
            gatewayLoginTask = null;
        } else {
            LOGGER.d(TAG, "cancelFastLgoinTask: mGatewayLoginTask is  null ");
        }
    }


    /**
     * 发送置换登录票据的请求
     *
     * @param utoken
     * @param source
     * @param cookie
     * @param ak
     * @param ck
     * @param callback
     */
    public void requestAjkSwapTicket(String utoken, String source, String cookie, String ak, String ck, String fastLogin, LoginCallback2 callback) {

        // Any previous swap task is stopped before a new one starts, so at most one swap result
        // can reach a callback.
        cancelAjkSwapTicket();
        LOGGER.d(TAG, "requestAjkSwapTicketTask: start");
        ajkSwapTicketTask = new AjkSwapTicketTask(callback);
        // Six strings go by position to ajkSwapInBackground, which passes them in that order to
        // LoginApi.swapAjkTicket.
        ajkSwapTicketTask.execute(utoken, source, cookie, ak, ck, fastLogin);
    }

    /**
     * 取消置换登录票据的请求
     */
    public void cancelAjkSwapTicket() {
        if (ajkSwapTicketTask != null) {
            LOGGER.d(TAG, "cancelAjkSwapTicketTask: mAjkSwapTicketTask is not null ");
            ajkSwapTicketTask.removeListener();
            ajkSwapTicketTask.cancel(true);
            ajkSwapTicketTask = null;
        } else {
            LOGGER.d(TAG, "cancelAjkSwapTicketTask: mAjkSwapTicketTask is  null ");
        }
    }


    /**
     * 人脸验证接口
     */
    public void requestEnsureFaceVerify(String userId, String ticket, String version, String modifiedTicket, String faceImageUrl, String faceVideoUrl, RequestCallback callback) {

        cancelEnsureFaceVerify();
        LOGGER.d(TAG, "requestAjkSwapTicketTask: start");
        ensureFaceVerifyTask = new EnsureFaceVerifyTask(callback);
        // The six values are read back by index in ensureFaceInBackground and sent to
        // LoginApi.faceChallenge in the same order.
        ensureFaceVerifyTask.execute(userId, ticket, version, modifiedTicket, faceImageUrl, faceVideoUrl);
    }

    /**
     * 取消人脸验证的请求
     */
    public void cancelEnsureFaceVerify() {
        if (ensureFaceVerifyTask != null) {
            LOGGER.d(TAG, "cancelEnsureFaceVerify: mEnsureFaceVerifyTask is not null ");
            ensureFaceVerifyTask.removeListener();
            ensureFaceVerifyTask.cancel(true);
            ensureFaceVerifyTask = null;
        } else {
            LOGGER.d(TAG, "cancelEnsureFaceVerify: mEnsureFaceVerifyTask is  null ");
        }
    }


    /**
     * 网关验证接口
     */
    public void requestEnsureGatewayVerify(String userId, String ticket, String version, String modifiedTicket, RequestCallback callback) {

        cancelEnsureGatewayVerify();
        LOGGER.d(TAG, "requestEnsureGatewayVerifyTask: start");
        ensureGatewayVerifyTask = new EnsureGatewayVerifyTask(callback);
        // The four values are read back by index in ensureGatewayInBackground and sent to
        // LoginApi.gatewayChallenge.
        ensureGatewayVerifyTask.execute(userId, ticket, version, modifiedTicket);
    }

    /**
     * 取消网关验证的请求
     */
    public void cancelEnsureGatewayVerify() {
        if (ensureGatewayVerifyTask != null) {
            LOGGER.d(TAG, "cancelEnsureGatewayVerify: mEnsureGatewayVerifyTask is not null ");
            ensureGatewayVerifyTask.removeListener();
            ensureGatewayVerifyTask.cancel(true);
            ensureGatewayVerifyTask = null;
        } else {
            LOGGER.d(TAG, "cancelEnsureGatewayVerify: mEnsureGatewayVerifyTask is  null ");
        }
    }


    /**
     * 发送鉴权请求
     *
     * @param appId
     * @param authSource
     * @param verifyCode
     * @param verifyTicket
     * @param modifier
     * @param listener
     */
    public void requestAuth(String appId, String authSource, String verifyCode, String verifyTicket, ParamsModifier modifier, RetryCallback listener) {

        cancelAuth();
        LOGGER.d(TAG, "requestAuthTask: start");
        authTask = new RequestAuthTask(listener);
        // The fifth value must be a ParamsModifier, because authInBackground casts index 4 to that
        // type.
        authTask.execute(appId, authSource, verifyCode, verifyTicket, modifier);
    }

    /**
     * 取消鉴权请求
     */
    public void cancelAuth() {
        if (authTask != null) {
            LOGGER.d(TAG, "cancelAuthTask: mRequestAuthTask is not null ");
            authTask.removeListener();
            authTask.cancel(true);
            authTask = null;
        } else {
            LOGGER.d(TAG, "cancelAuthTask: mRequestAuthTask is  null ");
        }
    }


    /**
     * 发送鉴权信息请求
     *
     * @param utoken
     * @param source
     * @param listener
     */
    public void requestAuthConfig(String utoken, String source, GenericCallback<PassportCommonBean> listener) {

        cancelAuthConfig();
        LOGGER.d(TAG, "requestAuthTask: start");
        authConfigTask = new RequestAuthConfigTask(listener);
        // Two values are passed; authConfigInBackground reads the second one as the verify token
        // for LoginApi.getAuthConfig.
        authConfigTask.execute(utoken, source);
    }

    /**
     * 取消鉴权信息请求
     */
    public void cancelAuthConfig() {
        if (authConfigTask != null) {
            LOGGER.d(TAG, "cancelAuthConfigTask: mRequestAuthTask is not null ");
            authConfigTask.removeListener();
            authConfigTask.cancel(true);
            authConfigTask = null;
        } else {
            LOGGER.d(TAG, "cancelAuthConfigTask: mRequestAuthTask is  null ");
        }
    }

    /**
     * 发送请求鉴权信息的请求
     *
     * @param authSource
     * @param appToken
     * @param verifyCode
     * @param verifyTicket
     * @param modifier
     * @param listener
     */
    public void requestAuthInit(String authSource, String appToken, String verifyCode, String verifyTicket, ParamsModifier modifier, GenericCallback<AuthInfoBean> listener) {

        cancelAuthInit();
        LOGGER.d(TAG, "requestAuthInitTask: start");
        // The backup request object performs the call, so the init path and the alt path differ
        // only in which ApiRequest the shared task class executes.
        BackupApiRequest backupApiRequest = new BackupApiRequest();
        authInitTask = new RequestAuthInfoTask(listener, backupApiRequest);
        // The arguments reach authInfoProvider.execute in this order after authInfoInBackground
        // casts them back.
        authInitTask.execute(authSource, appToken, verifyCode, verifyTicket, modifier);
    }

    public void cancelAuthInit() {
        if (authInitTask != null) {
            LOGGER.d(TAG, "cancelAuthInitTask: mRequestAuthInitTask is not null ");
            authInitTask.removeListener();
            authInitTask.cancel(true);
            authInitTask = null;
        } else {
            LOGGER.d(TAG, "cancelAuthInitTask: mRequestAuthInitTask is  null ");
        }
    }

    /**
     * 发送请求鉴权信息的请求
     *
     * @param authSource
     * @param appToken
     * @param verifyCode
     * @param verifyTicket
     * @param modifier
     * @param listener
     */
    public void requestAuthAlt(String authSource, String appToken, String verifyCode, String verifyTicket, ParamsModifier modifier, GenericCallback<AuthInfoBean> listener) {

        cancelAuthAlt();
        LOGGER.d(TAG, "requestAuthTask: start");
        // Same task class as requestAuthInit but with DefaultApiRequest.
        DefaultApiRequest defaultApiRequest = new DefaultApiRequest();
        // Stored in its own slot, so this request and requestAuthInit do not cancel each other.
        authAltTask = new RequestAuthInfoTask(listener, defaultApiRequest);
        authAltTask.execute(authSource, appToken, verifyCode, verifyTicket, modifier);
    }

    /**
     * 取消鉴权信息请求
     */
    public void cancelAuthAlt() {
        if (authAltTask != null) {
            LOGGER.d(TAG, "cancelAuthConfigTask: mRequestAuthTask is not null ");
            authAltTask.removeListener();
            authAltTask.cancel(true);
            authAltTask = null;
        } else {
            LOGGER.d(TAG, "cancelAuthConfigTask: mRequestAuthTask is  null ");
        }
    }

    /**
     * 账号访问登录的请求接口
     *
     * @param ajkAccessToken
     * @param noPasswd
     * @param listener
     */
    public void requestAccountAccessLogin(String ajkAccessToken, String noPasswd, AuthCallback listener) {

        // Starting a new access login cancels only a previous access login; QQ/Sina and WeChat
        // logins use other slots.
        cancelAccountAccessLogin();
        LOGGER.d(TAG, "requestAccountAccessLoginTask: start");
        accountAccessLoginTask = new AccountAccessLoginTask(listener);
        // Wrapped in a String[] because AccountAccessLoginTask.doInBackground casts its params to
        // String[].
        accountAccessLoginTask.execute(new String[]{ajkAccessToken, noPasswd});
    }

    /**
     * 取消账号访问登录的请求
     */
    public void cancelAccountAccessLogin() {
        if (accountAccessLoginTask != null) {
            LOGGER.d(TAG, "cancelAuthConfigTask: mRequestAuthTask is not null");
            accountAccessLoginTask.removeListener();
            accountAccessLoginTask.cancel(true);
            accountAccessLoginTask = null;
        } else {
            LOGGER.d(TAG, "cancelAccountAccessLoginTask: mAccountAccessLoginTask is  null");
        }
    }


    /**
     * 手机动态码登录
     */
    private class PhoneDynamicLoginTask extends ConcurrentAsyncTask {
        /**
         * Set in the constructor and cleared by removeListener; delivery checks it, so a cleared
         * listener silences the task.
         */
        private TicketCallback listener;
        /**
         * Written by the background step when the API call throws, then read during delivery to
         * explain a null result.
         */
        private Exception lastException;

        @Override
        protected Object doInBackground(Object[] params) {
            return phoneLoginInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The cast matches what phoneLoginInBackground returns; a change to one return type
            // needs the same change here.
            deliverPhoneLogin((PassportCommonBean) result);
        }

        public PhoneDynamicLoginTask(TicketCallback listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Any exception, including a bad cast of a parameter, is caught and stored, and null is
         * returned so delivery takes the exception path.
         */
        protected PassportCommonBean phoneLoginInBackground(Object... params) {
            PassportCommonBean result = null;
            try {
                String phone = (String) params[0];
                String safeCode = (String) params[1];
                String code = (String) params[2];
                String captchaToken = (String) params[3];
                String captcha = (String) params[4];
                ParamsModifier modifier = (ParamsModifier) params[5];
                result = LoginApi.loginByMobile(phone, safeCode, code, captchaToken, captcha, modifier);
            } catch (Exception e) {
                // 出错
                lastException = e;
            }

            return result;
        }

        /**
         * Does not check isCancelled, only the listener, which works because
         * cancelPhoneDynamicLogin clears the listener before cancelling.
         */
        protected void deliverPhoneLogin(PassportCommonBean result) {
            // 取消相关
            if (listener == null) {
                return;
            }
            if (result != null) {
                // A response flagged for action produces no callback here.
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        // 获取数据成功
                        listener.onSuccess(result);
                    } else {
                        listener.onComplete(result);// 访问总出错状态码回调
                    }
                }
            } else {
                // The log prints "null" when LoginApi returned null without throwing, and
                // onRequestException then receives a null exception.
                LOGGER.log("动态码登录发生异常：" + (lastException == null ? "null" : lastException.getMessage()));
                listener.onRequestException(lastException);
            }
        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * 注册
     */
    private class RegisterTask extends ConcurrentAsyncTask {
        /**
         * Exception stored by the background step; delivery checks it before the result.
         */
        private Exception lastException;
        private TicketsCallback listener;
        /**
         * Null unless setUserName was called before execute; passed to LoginApi.register as the
         * user name.
         */
        private String mUserName;

        @Override
        protected Object doInBackground(Object[] params) {
            return registerInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Register returns PassportBean, not PassportCommonBean, so this cast must match
            // registerInBackground.
            deliverRegister((PassportBean) result);
        }

        public RegisterTask(TicketsCallback listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
        }


        public void setUserName(String user_name) {
            mUserName = user_name;
        }

        /**
         * Values are read by position in the order requestRegisterWithUserName passes them. Index 7 must
         * be a ParamsModifier, or the cast fails into lastException.
         */
        protected PassportBean registerInBackground(Object... params) {
            PassportBean result = null;
            try {
                String clientType = (String) params[0];
                String phone = (String) params[1];
                String code = (String) params[2];
                String password = (String) params[3];
                String tokenCode = (String) params[4];
                String captchaToken = (String) params[5];
                String captcha = (String) params[6];
                ParamsModifier modifier = (ParamsModifier) params[7];
                // The user name comes from the field, not from params, which is why
                // requestRegisterWithUserName sets it before execute.
                result = LoginApi.register(clientType, phone, code, password, tokenCode, mUserName, captchaToken, captcha, modifier);
            } catch (Exception e) {
                // 出错
                lastException = e;
            }
            return result;
        }

        protected void deliverRegister(PassportBean result) {
            // Guards on isCancelled rather than the listener; cancelRegister both clears the
            // listener and cancels, so a cancelled task returns here.
            if (isCancelled()) {
                return;
            }
            // An exception or a null result both go to onRequestException; the exception wins even
            // if a result was also produced.
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                // Action-flagged results get no callback; otherwise success goes to onSuccess and
                // failure to onComplete.
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onSuccess(result);
                    } else {
                        listener.onComplete(result);// 访问总出错状态码回调
                    }
                }
            }
        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * 重设密码
     */
    private class ResetPasswordTask extends ConcurrentAsyncTask {
        private Exception lastException;

        /**
         * Cleared by removeListener; deliverResetPassword then returns before touching the result.
         */
        private PasswordCallback listener;

        @Override
        protected Object doInBackground(Object[] params) {
            return resetPasswordInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResetPassword((PassportCommonBean) result);
        }

        public ResetPasswordTask(PasswordCallback listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Index 0 is the phone number passed by requestResetPassword and is sent to
         * LoginApi.resetPassword as its first argument.
         */
        protected PassportCommonBean resetPasswordInBackground(Object... params) {
            PassportCommonBean result = null;
            try {
                String userName = (String) params[0];
                String code = (String) params[1];
                String pwd = (String) params[2];
                String typeinfo = (String) params[3];
                String typecode = (String) params[4];
                String ck = (String) params[5];
                ParamsModifier modifier = (ParamsModifier) params[6];
                result = LoginApi.resetPassword(userName, code, pwd, typeinfo, typecode, ck, modifier);
            } catch (Exception e) {
                // 出错
                lastException = e;
            }
            return result;
        }

        /**
         * Only the listener is checked, so a cancelled task still reports unless
         * cancelResetPassword has cleared the listener.
         */
        protected void deliverResetPassword(PassportCommonBean result) {
            if (listener == null) {
                return;
            }
            // A stored exception is reported and nothing else happens, even if a result exists.
            if (lastException != null) {
                listener.onRequestException(lastException);
                return;
            }
            // A null result without an exception ends silently here, whereas most other tasks
            // report it through onRequestException.
            if (result == null) {
                return;
            }

            if (!result.isHandleAction()) {
                if (result.isSucc()) {
                    listener.onSuccess(result);
                } else {
                    listener.onComplete(result);// 访问总出错状态码回调
                }
            }
        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * 重定向逻辑
     */
    private class RedirectTask extends ConcurrentAsyncTask {
        /**
         * Holds the exception from getUserStatus so delivery can pass it on.
         */
        private Exception lastException;
        private UserCallback listener;

        @Override
        protected Object doInBackground(Object[] params) {
            return redirectInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverRedirect((PassportCommonBean) result);
        }

        public RedirectTask(UserCallback callback) {
            this.listener = callback;
        }

        protected PassportCommonBean redirectInBackground(Object... params) {
            PassportCommonBean result = null;
            try {
                String userName = (String) params[0];
                result = LoginApi.getUserStatus(userName);
            } catch (Exception e) {
                // 出错
                lastException = e;
            }

            return result;
        }

        protected void deliverRedirect(PassportCommonBean result) {
            // Both cancellation and a cleared listener stop delivery before any callback.
            if (isCancelled() || listener == null) {
                return;
            }

            // A null result is reported as a request exception, with lastException possibly null
            // if the API returned null without throwing.
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onSuccess(result);
                    } else {
                        listener.onComplete(result);
                    }
                }
            }
        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * Unlike the private tasks above, this class is public, though this manager is what creates
     * and runs it through requestQqSinaLogin.
     */
    public class QqSinaLoginTask extends ConcurrentAsyncTask {
        private Exception lastException;
        private AuthCallback listener;

        @Override
        protected Object doInBackground(Object[] params) {
            // The String[] cast depends on requestQqSinaLogin passing a String[]; other argument
            // shapes would fail here.
            return qqSinaInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverQqSina((PassportCommonBean) result);
        }

        public QqSinaLoginTask(AuthCallback listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected PassportCommonBean qqSinaInBackground(String... params) {
            PassportCommonBean result = null;
            try {
                // The source is fixed to "login", which sets this path apart from
                // requestQqSinaBind, where the caller chooses it.
                result = LoginApi.loginFromSinaQQ(params[0], params[1], params[2], params[3], params[4], "login");
            } catch (Exception e) {
                // 出错
                lastException = e;
                // The exception is logged as well as stored, so it shows up in logs even if the
                // listener was cleared.
                LOGGER.d("SINALOGIN", "Exception = " + e);
            }

            return result;
        }

        protected void deliverQqSina(PassportCommonBean result) {
            // Only the listener is checked; cancelQqSinaLogin clears it before cancelling, which
            // is what silences a cancelled task.
            if (listener == null) {
                return;
            }
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onSuccess(result);
                    } else if (1538 == result.getCode()) {
                        listener.onFinish(result);
                    } else {
                        listener.onComplete(result);
                    }
                }
            }
        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * fastlogin逻辑
     */
    private class FastLoginTask extends ConcurrentAsyncTask {
        private Exception lastException;
        /**
         * Delivery target; cleared by removeListener when cancelGatewayLogin runs.
         */
        private SmsCallback listener;

        @Override
        protected Object doInBackground(Object[] params) {
            return fastLoginInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverFastLogin((PassportCommonBean) result);
        }

        public FastLoginTask(SmsCallback listener) {
            this.listener = listener;
        }

        /**
         * Index 0 holds the phone and index 1 the code from requestGatewayLogin, passed on by
         * position to LoginApi.gatewayLogin.
         */
        protected PassportCommonBean fastLoginInBackground(Object... params) {
            PassportCommonBean result = null;
            try {
                String userid = (String) params[0];
                String safe = (String) params[1];
                String utoken = (String) params[2];
                String typeinfo = (String) params[3];
                String typecode = (String) params[4];
                ParamsModifier modifier = (ParamsModifier) params[5];
                result = LoginApi.gatewayLogin(userid, safe, utoken, typeinfo, typecode, modifier);
            } catch (Exception e) {
                // 出错
                lastException = e;
            }

            return result;
        }

        protected void deliverFastLogin(PassportCommonBean result) {
            // Returns early when the task was cancelled or its listener cleared, logging a single
            // line for both cases.
            if (isCancelled() || listener == null) {
                LOGGER.d(TAG, "FastLoginTask: canceled , context is null, or mListener is null");
                return;
            }
            // An exception or null result goes to onRequestException; an action-flagged result
            // gets no callback.
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onSuccess(result);
                    } else {
                        listener.onComplete(result);
                    }
                }
            }
        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * 置换登录信息
     */
    public class AjkSwapTicketTask extends ConcurrentAsyncTask {

        private Exception lastException;
        /**
         * The callback type here is LoginCallback2, which receives onSuccess, onComplete and
         * onRequestException.
         */
        private LoginCallback2 listener;

        @Override
        protected Object doInBackground(Object[] params) {
            return ajkSwapInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverAjkSwap((PassportCommonBean) result);
        }

        public AjkSwapTicketTask(LoginCallback2 listener) {
            this.listener = listener;
        }

        /**
         * All six values are cast to String, so a non-string argument ends in lastException and a
         * null result.
         */
        protected PassportCommonBean ajkSwapInBackground(Object... params) {
            PassportCommonBean result = null;
            try {
                String userid = (String) params[0];
                String token = (String) params[1];
                String timestamp = (String) params[2];
                String signature = (String) params[3];
                String source = (String) params[4];
                String ssotoken = (String) params[5];
                result = LoginApi.swapAjkTicket(userid, token, timestamp, signature, source, ssotoken);
            } catch (Exception e) {
                // 出错
                lastException = e;
            }

            return result;
        }

        protected void deliverAjkSwap(PassportCommonBean result) {

            // Cancellation and a cleared listener both stop delivery; either one is enough.
            if (isCancelled() || listener == null) {
                LOGGER.d(TAG, "AjkSwapTicketTask: canceled , context is null, or mListener is null");
                return;
            }
            // The exception is checked before the result, so a thrown call is always reported as
            // an exception.
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onSuccess(result);
                    } else {
                        listener.onComplete(result);
                    }
                }
            }

        }

        public void removeListener() {
            listener = null;
        }
    }

    /**
     * face验证接口
     */

    public class EnsureFaceVerifyTask extends ConcurrentAsyncTask {

        private Exception lastException;
        /**
         * RequestCallback is shared with EnsureGatewayVerifyTask, so one callback class serves
         * both verification kinds.
         */
        private RequestCallback listener;

        @Override
        protected Object doInBackground(Object[] params) {
            return ensureFaceInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverEnsureFace((PassportCommonBean) result);
        }

        public EnsureFaceVerifyTask(RequestCallback listener) {
            this.listener = listener;
        }

        /**
         * Reads six strings by position, the last two being the face image and video URLs given to
         * requestEnsureFaceVerify.
         */
        protected PassportCommonBean ensureFaceInBackground(Object... params) {
            PassportCommonBean result = null;
            try {
                String userid = (String) params[0];
                String ticket = (String) params[1];
                String source = (String) params[2];
                String modifiedTicket = (String) params[3];
                String faceImageUrl = (String) params[4];
                String faceVideoUrl = (String) params[5];
                result = LoginApi.faceChallenge(userid, ticket, source, modifiedTicket, faceImageUrl, faceVideoUrl);
            } catch (Exception e) {
                // 出错
                lastException = e;
            }

            return result;
        }

        protected void deliverEnsureFace(PassportCommonBean result) {

            // Dropped when cancelled or when removeListener has run, so a later face verification
            // is not confused with this one.
            if (isCancelled() || listener == null) {
                LOGGER.d(TAG, "EnsureFaceVerifyTask: canceled , context is null, or mListener is null");
                return;
            }
            // Null result or stored exception leads to onRequestException; otherwise success and
            // failure split between onSuccess and onComplete.
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onSuccess(result);
                    } else {
                        listener.onComplete(result);
                    }
                }
            }

        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * 网关验证接口
     */

    public class EnsureGatewayVerifyTask extends ConcurrentAsyncTask {

        private Exception lastException;
        private RequestCallback listener;

        @Override
        protected Object doInBackground(Object[] params) {
            return ensureGatewayInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverEnsureGateway((PassportCommonBean) result);
        }

        public EnsureGatewayVerifyTask(RequestCallback listener) {
            this.listener = listener;
        }

        /**
         * Reads the four strings given to requestEnsureGatewayVerify and passes them to
         * LoginApi.gatewayChallenge in that order.
         */
        protected PassportCommonBean ensureGatewayInBackground(Object... params) {
            PassportCommonBean result = null;
            try {
                String userid = (String) params[0];
                String ticket = (String) params[1];
                String source = (String) params[2];
                String modifiedTicket = (String) params[3];
                result = LoginApi.gatewayChallenge(userid, ticket, source, modifiedTicket);
            } catch (Exception e) {
                // 出错
                lastException = e;
            }

            return result;
        }

        protected void deliverEnsureGateway(PassportCommonBean result) {

            // Same guard as the face task: a cancelled task or a cleared listener produces no
            // callback.
            if (isCancelled() || listener == null) {
                LOGGER.d(TAG, "EnsureGatewayVerifyTask: canceled , context is null, or mListener is null");
                return;
            }
            // Action-flagged results stop here without a callback, as in the other verification
            // task.
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onSuccess(result);
                    } else {
                        listener.onComplete(result);
                    }
                }
            }

        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * 鉴权接口
     */
    public class RequestAuthTask extends ConcurrentAsyncTask {
        private Exception lastException;
        /**
         * RetryCallback receives the outcome of LoginApi.authenticate.
         */
        private RetryCallback listener;

        @Override
        protected Object doInBackground(Object[] params) {
            return authInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverAuth((PassportCommonBean) result);
        }

        public RequestAuthTask(RetryCallback listener) {
            this.listener = listener;
        }

        /**
         * Index 4 must be a ParamsModifier; a wrong type is caught and ends as a null result with
         * a stored exception.
         */
        protected PassportCommonBean authInBackground(Object... params) {
            PassportCommonBean result = null;
            try {
                String appId = (String) params[0];
                String authSource = (String) params[1];
                String verifyCode = (String) params[2];
                String verifyTicket = (String) params[3];
                ParamsModifier modifier = (ParamsModifier) params[4];
                result = LoginApi.authenticate(appId, authSource, verifyCode, verifyTicket, modifier);
            } catch (Exception e) {
                // 出错
                lastException = e;
            }

            return result;
        }

        protected void deliverAuth(PassportCommonBean result) {

            // Stops delivery when the task was cancelled or the listener was cleared by
            // cancelAuth.
            if (isCancelled() || listener == null) {
                LOGGER.d(TAG, "RequestAuthTask: canceled , context is null, or mListener is null");
                return;
            }
            // A stored exception or a null result is reported through onRequestException.
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onSuccess(result);
                    } else {
                        listener.onComplete(result);
                    }
                }
            }

        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * 获取鉴权信息接口
     */
    public class RequestAuthConfigTask extends ConcurrentAsyncTask {
        private Exception lastException;
        /**
         * Typed for PassportCommonBean, matching what authConfigInBackground returns.
         */
        private GenericCallback<PassportCommonBean> listener;

        @Override
        protected Object doInBackground(Object[] params) {
            return authConfigInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverAuthConfig((PassportCommonBean) result);
        }

        public RequestAuthConfigTask(GenericCallback<PassportCommonBean> listener) {
            this.listener = listener;
        }

        /**
         * Two strings are read; the second, passed as source by requestAuthConfig, is sent as the
         * verify token.
         */
        protected PassportCommonBean authConfigInBackground(Object... params) {
            PassportCommonBean result = null;
            try {
                String utoken = (String) params[0];
                String verifyToken = (String) params[1];
                result = LoginApi.getAuthConfig(utoken, verifyToken);
            } catch (Exception e) {
                // 出错
                lastException = e;
            }

            return result;
        }

        protected void deliverAuthConfig(PassportCommonBean result) {
            // This delivery method calls the superclass onPostExecute itself before its own
            // checks, which the earlier tasks do not do.
            super.onPostExecute(result);
            // Cancellation or a cleared listener ends delivery here.
            if (isCancelled() || listener == null) {
                LOGGER.d(TAG, "RequestAuthConfigTak: canceled , context is null, or mListener is null");
                return;
            }
            // A stored exception or a null result is reported through onRequestException.
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onComplete(result);
                    } else {
                        listener.onSuccess(result);
                    }
                }
            }

        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * 获取鉴权信息（其中获取鉴权信息返回结果有差异）接口
     */
    public class RequestAuthInfoTask extends ConcurrentAsyncTask {
        private Exception lastException;
        private GenericCallback<AuthInfoBean> listener;
        /**
         * Performs the actual call; requestAuthInit gives it a BackupApiRequest and requestAuthAlt
         * a DefaultApiRequest.
         */
        private ApiRequest<AuthInfoBean> authInfoProvider;

        @Override
        protected Object doInBackground(Object[] params) {
            return authInfoInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverAuthInfo((AuthInfoBean) result);
        }

        /**
         * The parameter is a raw ApiRequest, so the assignment to the typed field compiles
         * unchecked; a provider that returns another bean type would fail at the cast in
         * onPostExecute.
         */
        public RequestAuthInfoTask(GenericCallback<AuthInfoBean> listener, ApiRequest apiRequest) {
            this.listener = listener;
            this.authInfoProvider = apiRequest;
        }

        protected AuthInfoBean authInfoInBackground(Object... params) {
            AuthInfoBean result = null;
            try {
                String authSource = (String) params[0];
                String appToken = (String) params[1];
                String verifyCode = (String) params[2];
                String verifyTicket = (String) params[3];
                ParamsModifier modifier = (ParamsModifier) params[4];
                // With no provider the result stays null and no exception is stored, so delivery
                // calls onRequestException with null.
                if (authInfoProvider != null) {
                    result = authInfoProvider.execute(authSource, appToken, verifyCode, verifyTicket, modifier);
                }
            } catch (Exception e) {
                // 出错
                lastException = e;
            }

            return result;
        }

        protected void deliverAuthInfo(AuthInfoBean result) {
            super.onPostExecute(result);
            // Cancellation or a cleared listener ends delivery before any callback.
            if (isCancelled() || listener == null) {
                LOGGER.d(TAG, "RequestAuthInfoTak: canceled , context is null, or mListener is null");
                return;
            }
            // A stored exception or a null result is reported through onRequestException.
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onComplete(result);
                    } else {
                        listener.onSuccess(result);
                    }
                }
            }
        }

        public void removeListener() {
            listener = null;
        }
    }


    /**
     * 账号访问登录接口
     */
    public class AccountAccessLoginTask extends ConcurrentAsyncTask {
        private Exception lastException;
        /**
         * AuthCallback, the same type the QQ/Sina login uses, so it also has onFinish for code
         * 1538.
         */
        private AuthCallback listener;

        @Override
        protected Object doInBackground(Object[] params) {
            // Relies on requestAccountAccessLogin wrapping its two values in a String[].
            return loginInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((PassportCommonBean) result);
        }

        public AccountAccessLoginTask(AuthCallback listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected PassportCommonBean loginInBackground(String... params) {
            PassportCommonBean result = null;
            try {
                result = LoginApi.loginFromAccountAccess(params[0], params[1]);
            } catch (Exception e) {
                // 出错
                lastException = e;
                // Logs under the same tag as the QQ/Sina task, so both login kinds appear together
                // in logs.
                LOGGER.d("SINALOGIN", "Exception = " + e);
            }

            return result;
        }

        protected void deliverResult(PassportCommonBean result) {
            // Only the listener is checked; when it is cleared, the method returns before the
            // report below is built.
            if (listener == null) {
                return;
            }
            // An exception or null result goes to onRequestException; otherwise success to
            // onSuccess, code 1538 to onFinish, other failures to onComplete.
            if (lastException != null || result == null) {
                listener.onRequestException(lastException);
            } else {
                if (!result.isHandleAction()) {
                    if (result.isSucc()) {
                        listener.onSuccess(result);
                    } else if (1538 == result.getCode()) {
                        listener.onFinish(result);
                    } else {
                        listener.onComplete(result);
                    }
                }
            }

            // Builds a report entry with the result's code as a string; a null result is recorded
            // as "-1", and a result with code 1538 as "1538".
            ReportBuilder.create(10188L).put("code", String.valueOf(result == null ? -1 : result.getCode()));
        }

        public void removeListener() {
            // Called by cancelAccountAccessLogin before cancel(true), which makes deliverResult
            // return early.
            listener = null;
        }
    }
}
