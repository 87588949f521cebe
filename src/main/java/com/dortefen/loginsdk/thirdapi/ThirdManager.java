/*
 * Routes third-party login and bind requests by operate code to QQ, WX or Weibo authorization. It
 * then sends the resulting tokens or auth code to UserCenter and reports outcomes through
 * LoginDispatcher and an optional FinishCallback. Each auth callback either starts the server
 * request or builds a failure PassportCommonBean itself, using dispatcher type 0 for login and 8
 * for bind. The request methods store a fresh ThirdLoginListener in the shared loginListener field
 * and register it before calling UserCenter; that listener unregisters through cancelListener on
 * every outcome. A bind that fails as a change-bind case opens a confirmation dialog, and
 * confirming runs ChangeBindRunnable on TaskExecutor.
 */
package com.dortefen.loginsdk.thirdapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.loginsdk.alert.AlertBusinessCallback;
import com.dortefen.loginsdk.alert.AlertBusinessHelper;
import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.QQAuthInfoBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.report.LoginTimeTracker;
import com.dortefen.loginsdk.task.NamedTask;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.thirdapi.qqauth.IQQAuthCallback;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthBridge;
import com.dortefen.loginsdk.thirdapi.weiboauth.IWeiboAuth;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboAuthInfoBean;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuthBridge;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import java.lang.ref.WeakReference;

public class ThirdManager {

    private final String TAG = "ThirdManager";

    /**
     * Taken once when the singleton is built and used for every UserCenter lookup and for starting
     * the install activity.
     */
    private Context mContext;

    /**
     * Static, so one helper shows both the rebind confirmation and the WX install prompt.
     */
    private static AlertBusinessHelper mAlertBusiness = new AlertBusinessHelper();

    /**
     * Holds only the most recent UserCenter listener; each new request overwrites it, so
     * cancelListener can only unregister the latest one.
     */
    private ThirdLoginListener loginListener;

    /**
     * A non-static inner helper, so its methods read and write this manager's loginListener and
     * mContext.
     */
    private WxAuthHelper wxAuthHelper = new WxAuthHelper();

    /**
     * Reads LoginSetting.appContext at the first getInstance call; a value set on LoginSetting
     * after that is never picked up here.
     */
    private ThirdManager() {
        mContext = LoginSetting.appContext;
    }

    /**
     * Returns the single instance created lazily by SingletonHolder.
     */
    public static ThirdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns true for exactly the ten operate codes that dispatch routes (6, 9, 10, 11, 14, 17,
     * 18, 19, 24, 25). A null request or any other code gives false, so this list and dispatch
     * must change together.
     */
    public static boolean isThirdPartyOperate(Request request) {
        if (request != null) {
            if (request.getOperate() == 11) {
                return true;
            } else if (request.getOperate() == 18) {
                return true;
            } else if (request.getOperate() == 24) {
                return true;
            } else if (request.getOperate() == 17) {
                return true;
            } else if (request.getOperate() == 25) {
                return true;
            } else if (request.getOperate() == 19) {
                return true;
            } else if (request.getOperate() == 9) {
                return true;
            } else if (request.getOperate() == 10) {
                return true;
            } else if (request.getOperate() == 6) {
                return true;
            } else if (request.getOperate() == 14) {
                return true;
            }
        }
        return false;
    }

    /**
     * 分发请求
     *
     * @param request
     * @param finishCallback 无论到哪一步操作结束了都需要执行的回调
     */
    public void dispatch(Request request, FinishCallback finishCallback) {
        // A null request returns without calling finishCallback.
        if (request == null) {
            return;
        }
        // Codes 9, 10 and 6 bind with QQ, WX and Weibo; 24/17, 11/18 and 25/19 log in with the
        // same three; 14 only fetches QQ auth info. For example, 17 goes to authQQ as a login and,
        // after OK auth, reaches loginByQQSINA. Any other code does nothing, and finishCallback is
        // never called.
        if (request.getOperate() == 9) {
            authQQ(request, ThirdLoginListener.OPERATE_BIND, finishCallback);
        } else if (request.getOperate() == 10) {
            wxAuthHelper.authWx(ThirdLoginListener.OPERATE_BIND, request, finishCallback);
        } else if (request.getOperate() == 6) {
            authWeibo(request, ThirdLoginListener.OPERATE_BIND, finishCallback);
        } else if (request.getOperate() == 24 || request.getOperate() == 17) {
            authQQ(request, ThirdLoginListener.OPERATE_LOGIN, finishCallback);
        } else if (request.getOperate() == 11 || request.getOperate() == 18) {
            wxAuthHelper.authWx(ThirdLoginListener.OPERATE_LOGIN, request, finishCallback);
        } else if (request.getOperate() == 25 || request.getOperate() == 19) {
            authWeibo(request, ThirdLoginListener.OPERATE_LOGIN, finishCallback);
        } else if (request.getOperate() == 14) {
            // finishCallback is not passed on here, so operate 14 never calls it.
            loginWithQQ();
        }
    }

    /**
     * On OK, the QQ access token and open id go to doThirdRequest with an empty refresh token and
     * the bridge's app id. On every other result, finishCallback gets false first, then
     * LoginDispatcher gets type 0 for login or 8 for bind.
     */
    private void authQQ(final Request request, final String loginOrBind, final FinishCallback finishCallback) {
        QQAuthBridge.getAuthInfo(new IQQAuthCallback() {
            @Override
            public void onAuthFinished(int resultCode, String msg, QQAuthInfoBean authInfoBean) {
                // authInfoBean is read only on the OK branch.
                if (resultCode == ResultCode.OK) {
                    LOGGER.d(TAG, "loginByQQ", "QQ_openid = " + authInfoBean.getOpenId());
                    doThirdRequest(authInfoBean.getAccess_token(), "", authInfoBean.getOpenId(), QQAuthBridge.getAppId(), loginOrBind, request, finishCallback);
                } else if (resultCode == ResultCode.CANCEL) {
                    // Cancel is reported with code -129 instead of the SDK's own result code; the
                    // bean exists only to carry code and message into LoginBeanMapper.
                    PassportCommonBean commonBean = new PassportCommonBean();
                    commonBean.setCode(-129);
                    commonBean.setMsg(msg);
                    if (finishCallback != null) {
                        finishCallback.onFinish(false, msg);
                    }
                    if (ThirdLoginListener.OPERATE_LOGIN.equalsIgnoreCase(loginOrBind)) {
                        LoginDispatcher.notifyCallback(0, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                    } else {
                        LoginDispatcher.notifyCallback(8, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                    }
                } else {
                    // Any other failure keeps the SDK's resultCode, so FAIL is reported as 2 and
                    // NOT_INSERT as 4.
                    PassportCommonBean commonBean = new PassportCommonBean();
                    commonBean.setCode(resultCode);
                    commonBean.setMsg(msg);
                    if (finishCallback != null) {
                        finishCallback.onFinish(false, msg);
                    }
                    if (ThirdLoginListener.OPERATE_LOGIN.equalsIgnoreCase(loginOrBind)) {
                        LoginDispatcher.notifyCallback(0, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                    } else {
                        LoginDispatcher.notifyCallback(8, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                    }
                }
            }
        });
    }

    /**
     * Starts Weibo authorization. A valid OK session goes to doThirdRequest with token, refresh
     * token, uid and consumer key; every other outcome reports failure to finishCallback first,
     * then to LoginDispatcher.
     */
    private void authWeibo(final Request request, final String loginOrBind, final FinishCallback finishCallback) {
        WeiboSignInAuth.authorize(new IWeiboAuth.IWeiboAuthCalback() {

            @Override
            public void onWeiBoAuthFinished(int resultCode, String msg, WeiboAuthInfoBean oathInfo) {
                LOGGER.d(TAG, "onWeiboAuthFinished resultCode:" + resultCode + "msg:" + msg + oathInfo.toString());
                // Exact-match test: "bind" gives 8, and anything else, including "login", gives 0.
                int type = TextUtils.equals(loginOrBind, ThirdLoginListener.OPERATE_BIND) ? 8 : 0;
                // Each of the five ResultCode values has its own branch; any other code matches
                // none of them, and neither callback fires.
                if (resultCode == ResultCode.OK) {
                    // An OK result still fails, with code FAIL (2), when the session is not valid.
                    if (oathInfo.isSessionValid()) {
                        doThirdRequest(oathInfo.getToken(), oathInfo.getRefreshToken(), oathInfo.getUid(), oathInfo.getConsumerKeySina(), loginOrBind, request, finishCallback);
                    } else {
                        PassportCommonBean commonBean = new PassportCommonBean();
                        commonBean.setCode(ResultCode.FAIL);
                        commonBean.setMsg(msg);
                        if (finishCallback != null) {
                            finishCallback.onFinish(false, msg);
                        }
                        LoginDispatcher.notifyCallback(type, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                    }
                } else if (resultCode == ResultCode.CANCEL) {
                    PassportCommonBean commonBean = new PassportCommonBean();
                    // For cancel, the dispatcher gets the local cancel code and message, while
                    // finishCallback still receives the SDK's msg.
                    commonBean.setCode(ErrorCode.EC_LOCAL_THIRD_BIND_REGISTER_CANCEL);
                    commonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_THIRD_BIND_REGISTER_CANCEL));
                    if (finishCallback != null) {
                        finishCallback.onFinish(false, msg);
                    }
                    LoginDispatcher.notifyCallback(type, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                } else if (resultCode == ResultCode.FAIL) {
                    PassportCommonBean commonBean = new PassportCommonBean();
                    commonBean.setCode(resultCode);
                    commonBean.setMsg(msg);
                    if (finishCallback != null) {
                        finishCallback.onFinish(false, msg);
                    }
                    LoginDispatcher.notifyCallback(type, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                } else if (resultCode == ResultCode.NOT_SUPPORT) {
                    PassportCommonBean commonBean = new PassportCommonBean();
                    // NOT_SUPPORT and NOT_INSERT both use code -1 with a fixed local message; the
                    // SDK's msg goes only to finishCallback.
                    commonBean.setCode(-1);//-1 用户自己定义的错误码
                    commonBean.setMsg("未初始化SINA模块");
                    if (finishCallback != null) {
                        finishCallback.onFinish(false, msg);
                    }
                    LoginDispatcher.notifyCallback(type, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                } else if (resultCode == ResultCode.NOT_INSERT) {
                    PassportCommonBean commonBean = new PassportCommonBean();
                    commonBean.setCode(-1);
                    commonBean.setMsg("未安装新浪微博APP");
                    if (finishCallback != null) {
                        finishCallback.onFinish(false, msg);
                    }
                    LoginDispatcher.notifyCallback(type, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                }
            }
        });
    }

    /**
     * Derives the platform string from the request, replaces loginListener with a new
     * ThirdLoginListener, then starts the UserCenter call. The match on loginOrBind ignores case.
     * A value that is neither "login" nor "bind" leaves the listener stored but unregistered, and
     * no request is sent.
     */
    private void doThirdRequest(String accessToken, String refreshToken, String openId, String appId, String loginOrBind, Request request, FinishCallback finishCallback) {
        String thirdtype = ThirdPartyUtils.getPlatformFromRequest(request);
        LOGGER.d(TAG, "thirdBusiness", ":thirdtype:" + thirdtype + ":openid:" + openId
                + ":appid:" + appId + ":loginOrbind:" + loginOrBind);

        loginListener = new ThirdLoginListener(loginOrBind, this, request, finishCallback);
        if (ThirdLoginListener.OPERATE_LOGIN.equalsIgnoreCase(loginOrBind)) {
            // Registering before the call puts the listener in place before UserCenter can report
            // back; the listener unregisters itself when a result arrives.
            UserCenter.getUserInstance(mContext).registDoRequestListener(loginListener);
            UserCenter.getUserInstance(mContext).loginByQQSINA(thirdtype, accessToken, refreshToken, openId, appId);
        } else if (ThirdLoginListener.OPERATE_BIND.equalsIgnoreCase(loginOrBind)) {
            UserCenter.getUserInstance(mContext).registDoRequestListener(loginListener);
            UserCenter.getUserInstance(mContext).bindByQQSina(thirdtype, accessToken, refreshToken, openId, appId, loginOrBind);
        }
    }

    /**
     * Only fetches QQ auth info and hands it to LoginDispatcher as type 10, formatted by
     * ThirdPartyUtils on success or as the SDK message on failure. No server login happens.
     */
    private void loginWithQQ() {
        // Without an injected QQ module it fails at once with a local message instead of calling
        // the bridge.
        if (QQAuthBridge.isInject()) {
            QQAuthBridge.getAuthInfo(new IQQAuthCallback() {
                @Override
                public void onAuthFinished(int result, String msg, QQAuthInfoBean authInfoBean) {
                    if (result == ResultCode.OK) {
                        LOGGER.d(TAG, "loginByQQ", "QQ_openid = " + authInfoBean.getOpenId());
                        LoginDispatcher.notifyCallback(10, true, ThirdPartyUtils.formatQQAuthInfo(authInfoBean), null);
                    } else {
                        LoginDispatcher.notifyCallback(10, false, msg, null);
                    }
                }
            });
        } else {
            LOGGER.d(TAG, "getQQAuthInfo: QQAuthClient.isInject() is false");
            LoginDispatcher.notifyCallback(10, false, "未初始化QQ模块", null);
        }
    }

    /**
     * Public entry that skips third-party auth: it logs in with an account access value and app id
     * through the same listener flow as doThirdRequest, always as a login.
     */
    public void loginByAccount(Request request, String accountAccess, String appId, FinishCallback finishCallback) {
        LOGGER.d(TAG, "loginByAccountAccess:appid:" + appId);
        loginListener = new ThirdLoginListener(ThirdLoginListener.OPERATE_LOGIN, this, request, finishCallback);
        UserCenter.getUserInstance(mContext).registDoRequestListener(loginListener);
        UserCenter.getUserInstance(mContext).loginByAccountAccess(accountAccess, appId);
    }

    /**
     * Asks the user to confirm moving the third-party binding. Confirming runs ChangeBindRunnable
     * on TaskExecutor with the token from the failed bind's bean, and its BindResultCallback
     * reports the result. Every outcome of this dialog is reported as type 8.
     */
    private void showRebindAlert(final PassportCommonBean bean, final String thirdPlatform, final Request request) {
        String alertMsg = "您的" + ThirdPartyUtils.getPlatformLabel(thirdPlatform) + "已绑定其它账号，重新绑定后原账号信息会丢失，是否继续？";
        mAlertBusiness.showDialog("提示", alertMsg, "确定", "取消", new AlertBusinessCallback() {
            @Override
            public void onPositiveClick() {
                TaskExecutor.execute(new ChangeBindRunnable(thirdPlatform, bean.getToken(), new BindResultCallback() {
                    @Override
                    public void onResult(int resultCode, String msg, PassportCommonBean commonBean) {
                        // Code 0 marks the platform as bound before success is reported.
                        if (resultCode == 0) {//成功
                            ThirdPartyUtils.markPlatformBound(thirdPlatform);
                            LoginDispatcher.notifyCallback(8, true, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                        } else {
//                        执行回调
                            if (commonBean == null) {
                                // ChangeBindRunnable passes a null bean on its own failures, so a
                                // local bind-failed bean is built to carry code and message.
                                commonBean = new PassportCommonBean();
                                commonBean.setCode(ErrorCode.EC_LOCAL_THIRD_BIND_REGISTER_FAILED);
                                commonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_THIRD_BIND_REGISTER_FAILED));
                            }
                            LoginDispatcher.notifyCallback(8, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                        }
                    }
                }));
            }

            @Override
            public void onNegativeClick() {
                // The failing listener already unregistered itself in onFail, so this clears only
                // whatever listener is current when the dialog closes.
                cancelListener();
                PassportCommonBean commonBean = new PassportCommonBean();
                commonBean.setCode(ErrorCode.EC_LOCAL_THIRD_BIND_REGISTER_CANCEL);
                commonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_THIRD_BIND_REGISTER_CANCEL));
                LoginDispatcher.notifyCallback(8, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
            }

            @Override
            public void onBackPressed() {
                cancelListener();
                PassportCommonBean commonBean = new PassportCommonBean();
                commonBean.setCode(ErrorCode.EC_LOCAL_THIRD_BIND_REGISTER_CANCEL);
                commonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_THIRD_BIND_REGISTER_CANCEL));
                LoginDispatcher.notifyCallback(8, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
            }
        });

    }

    /**
     * Unregisters the current listener from UserCenter and nulls the field; a second call, or a
     * call with no listener, does nothing.
     */
    private void cancelListener() {
        if (loginListener != null) {
            UserCenter.getUserInstance(mContext).cancelDoRequestListener(loginListener);
            loginListener = null;
        }
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * built lazily and only once, even across threads.
     */
    private static class SingletonHolder {
        static ThirdManager instance = new ThirdManager();
    }


    /**
     * Turns the UserCenter outcome of one login or bind into LoginDispatcher and FinishCallback
     * calls. Each of its three callbacks first asks the manager to unregister the current
     * listener.
     */
    private static class ThirdLoginListener implements UserCenter.LoginListener2 {

        private static final String OPERATE_LOGIN = "login";
        private static final String OPERATE_BIND = "bind";

        /**
         * Weak link to the manager. If it has been cleared, unregistering and the rebind dialog
         * are skipped, but results are still reported.
         */
        WeakReference<ThirdManager> managerRef;
        Request mRequest;
        String loginOrBind;
        FinishCallback finishCallback;

        public ThirdLoginListener(String loginOrBind, ThirdManager manager, Request request, FinishCallback finishCallback) {
            this.loginOrBind = loginOrBind;
            this.mRequest = request;
            this.finishCallback = finishCallback;
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onSuccess(PassportCommonBean passportCommonBean) {
            ThirdManager manager = managerRef.get();
            if (manager != null) {
                manager.cancelListener();
            }

            // Both login and bind success mark the request's platform as bound.
            String thirdType = ThirdPartyUtils.getPlatformFromRequest(mRequest);
            ThirdPartyUtils.markPlatformBound(thirdType);

            if (ThirdLoginListener.OPERATE_LOGIN.equalsIgnoreCase(loginOrBind)) {
                // Only a login records the request's operate code as the last login type.
                LoginPrefs.setLoginType(mRequest.getOperate());
                LoginDispatcher.notifyCallback(0, true, passportCommonBean.getMsg(), LoginBeanMapper.toLoginBean(passportCommonBean, mRequest));
            } else {
                LoginDispatcher.notifyCallback(8, true, passportCommonBean.getMsg(), LoginBeanMapper.toLoginBean(passportCommonBean, mRequest));
            }
            // finishCallback runs after the dispatcher has been notified.
            if (finishCallback != null) {
                finishCallback.onFinish(true, passportCommonBean.getMsg());
            }
        }

        @Override
        public void onFail(PassportCommonBean commonBean) {
            ThirdManager manager = managerRef.get();
            if (manager != null) {
                manager.cancelListener();
            }
            // A login failure goes straight to type 0 with the server's bean.
            if (ThirdLoginListener.OPERATE_LOGIN.equalsIgnoreCase(loginOrBind)) {
                LoginDispatcher.notifyCallback(0, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, mRequest));
            } else {
                // A bind failure flagged as a change-bind case opens the rebind dialog instead of
                // reporting failure. If the manager is gone, nothing reaches the dispatcher for
                // this case.
                if (commonBean.isThirdChangeBind()) {
                    LoginTimeTracker.markChallenge(true);
                    if (manager != null) {
                        String thirdPlatform = ThirdPartyUtils.getPlatformFromRequest(mRequest);
                        manager.showRebindAlert(commonBean, thirdPlatform, mRequest);
                    }
                } else {
                    LoginDispatcher.notifyCallback(8, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, mRequest));
                }
            }
            // finishCallback receives false even when the rebind dialog was opened, so it does not
            // wait for the user's choice.
            if (finishCallback != null) {
                finishCallback.onFinish(false, commonBean.getMsg());
            }
        }

        @Override
        public void onException(Exception exception) {
            ThirdManager manager = managerRef.get();
            if (manager != null) {
                manager.cancelListener();
            }
            // Exceptions become local codes: the login-exception code for a login, the
            // bind-register-failed code for a bind.
            PassportCommonBean commonBean = new PassportCommonBean();
            if (ThirdLoginListener.OPERATE_LOGIN.equalsIgnoreCase(loginOrBind)) {
                commonBean.setCode(ErrorCode.EC_LOCAL_LOGIN_EXCEPTION);
                commonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_LOGIN_EXCEPTION));
                LoginDispatcher.notifyCallback(0, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, mRequest));
            } else {
                commonBean.setCode(ErrorCode.EC_LOCAL_THIRD_BIND_REGISTER_FAILED);
                commonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_THIRD_BIND_REGISTER_FAILED));
                LoginDispatcher.notifyCallback(8, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, mRequest));
            }
            if (finishCallback != null) {
                finishCallback.onFinish(false, commonBean.getMsg());
            }
        }
    }


    /**
     * WX flow: auth through WXAuthBridge, then either report the auth code or exchange it for a
     * login or bind through UserCenter.
     */
    class WxAuthHelper {

        /**
         * Passes loginOrBind to the bridge as well. OK either reports the code or calls
         * requestWxToken, and every other result becomes a local failure bean.
         */
        public void authWx(final String loginOrBind, final Request request, final FinishCallback finishCallback) {
            LOGGER.d(TAG, "WxAuthHelper.auth() , loginOrBind:" + loginOrBind);
            WXAuthBridge.auth(loginOrBind, new IWXAuth.Callback() {
                @Override
                public void onResult(int resultCode, String authCode, String state) {
                    if (resultCode == ResultCode.OK) {
                        LOGGER.d(TAG, "WxAuthHelper.auth().onSuccess() , state:" + state);
                        // state 为 "wx_auth" 时只上报授权码，否则用授权码登录或绑定
                        if ("wx_auth".equals(state)) {
                            LOGGER.d("LOGIN_SDK", "微信web授权回调");
                            reportWxCode(authCode);
                        } else {
                            requestWxToken(authCode, loginOrBind, request, finishCallback);
                        }
                    } else {
                        LOGGER.d(TAG, "WxAuthHelper.auth().onError() , resultCode:" + resultCode + " , state:" + state);
                        // Uses exact equals, so only "login" counts as a login; anything else is
                        // reported as type 8.
                        boolean isLogin = ThirdLoginListener.OPERATE_LOGIN.equals(loginOrBind);
                        PassportCommonBean commonBean = new PassportCommonBean();
                        int type = isLogin ? 0 : 8;
                        String msg;
                        // Mapping: NOT_SUPPORT and NOT_INSERT give -1, CANCEL gives -129, and
                        // anything else gives -128. Cancel and other failures pick their message
                        // by login or bind.
                        if (resultCode == ResultCode.NOT_SUPPORT) {
                            commonBean.setCode(-1);
                            msg = "未初始化微信模块";
                            commonBean.setMsg(msg);
                        } else if (resultCode == ResultCode.NOT_INSERT) {
                            // The install prompt is requested before the failure is reported to
                            // either callback.
                            promptWxInstall();
                            commonBean.setCode(-1);
                            msg = "未安装微信客户端";
                            commonBean.setMsg(msg);
                        } else if (resultCode == ResultCode.CANCEL) {
                            commonBean.setCode(-129);
                            msg = isLogin ? "登录取消" : "绑定取消";
                            commonBean.setMsg(msg);
                        } else {
                            commonBean.setCode(-128);
                            msg = isLogin ? "登录失败" : "绑定失败";
                            commonBean.setMsg(msg);
                        }
                        // finishCallback and the dispatcher get the same local message, unlike the
                        // QQ and Weibo paths.
                        if (finishCallback != null) {
                            finishCallback.onFinish(false, msg);
                        }
                        LoginDispatcher.notifyCallback(type, false, commonBean.getMsg(), LoginBeanMapper.toLoginBean(commonBean, request));
                    }
                }
            });
        }

        /**
         * Same listener pattern as doThirdRequest, but sends the raw auth code to UserCenter, and
         * the match on loginOrBind is case-sensitive.
         */
        private void requestWxToken(String authCode, String loginOrBind, Request request, FinishCallback finishCallback) {
            LOGGER.d(TAG, "WxAuthHelper.wxTokenRequest() , loginOrBind = " + loginOrBind);
            // Overwrites the manager's loginListener through ThirdManager.this, the same field
            // doThirdRequest uses.
            loginListener = new ThirdLoginListener(loginOrBind, ThirdManager.this, request, finishCallback);
            if (ThirdLoginListener.OPERATE_LOGIN.equals(loginOrBind)) {
                UserCenter.getUserInstance(mContext).registDoRequestListener(loginListener);
                UserCenter.getUserInstance(mContext).loginByWX(authCode, loginOrBind);
            } else if (ThirdLoginListener.OPERATE_BIND.equals(loginOrBind)) {
                UserCenter.getUserInstance(mContext).registDoRequestListener(loginListener);
                UserCenter.getUserInstance(mContext).bindByWX(authCode, loginOrBind);
            }
        }

        /**
         * Runs LoginApi.updateWxCode as a NamedTask on TaskExecutor and posts a type-16 dispatcher
         * call; no listener or FinishCallback takes part.
         */
        private void reportWxCode(final String code) {
            TaskExecutor.execute(new NamedTask() {
                @Override
                public void run() {
                    try {
                        PassportCommonBean passportCommonBean = LoginApi.updateWxCode(code);
                        // The server code goes out as text, e.g. 0 becomes "0". Any throw,
                        // including a null bean, is logged and reported as false with -102.
                        final boolean success = (passportCommonBean.getCode() == 0);
                        final int resultCode = passportCommonBean.getCode();
                        TaskExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                LoginDispatcher.notifyCallback(16,
                                        success,
                                        String.valueOf(resultCode));
                            }
                        });
                    } catch (Throwable e) {
                        LOGGER.log("request code failed", e);
                        TaskExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                LoginDispatcher.notifyCallback(16,
                                        false,
                                        String.valueOf(-102));
                            }
                        });
                    }
                }
            });
        }

        /**
         * Offers to open the WX download page. FLAG_ACTIVITY_NEW_TASK lets startActivity work from
         * a context that is not an Activity, and a failure to start is only printed.
         */
        private void promptWxInstall() {
            if (mAlertBusiness != null) {
                //提示用户手动安装微信客户端
                mAlertBusiness.showDialog("提示", "您尚未安装微信，是否现在下载安装", "是", "否", new AlertBusinessCallback() {
                    @Override
                    public void onPositiveClick() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/m"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        // do nothing
                    }

                    @Override
                    public void onBackPressed() {
                        // do nothing
                    }
                });
            }
        }
    }
}
