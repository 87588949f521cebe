/*
 * Drives one carrier-gateway login. gatewayLogin stores the session id and data and sends them
 * through UserCenter. A listener is registered just before each request and removed in each of its
 * three outcomes. Success, failure and exception each push a (success flag, bean) pair to the UI
 * action under ACTION_KEY_GATEWAY_LOGIN. Unless onExit has run or the activity is gone, each
 * outcome also reports the result through LoginDispatcher, with a Request of operate type 33 when
 * none fits. When the image-verify helper submits or finishes, the stored session id and data are
 * sent again with the extra code, ticket or parameters.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * 运营商网关登录
 */
public class GatewayLoginPresenter extends LoginRxBasePresenter {

    private final String TAG = GatewayLoginPresenter.class.getName();

    /**
     * Key 12 (BASE_KEY 10 + 2) shares the action table with the base class's
     * ACTION_KEY_LOGIN_FINISHED (10); because the keys differ, registering one handler never
     * replaces the other.
     */
    private final int ACTION_KEY_GATEWAY_LOGIN = BASE_KEY + 2;

    /**
     * Set by onExit and cleared by each new gatewayLogin. While it is true, listener callbacks
     * still update the UI action but skip LoginDispatcher, because onExit has already reported a
     * cancel.
     */
    private boolean isAllowDestoryCallbak = false;

    /**
     * Kept so a retry from the image-verify listener can resend the same gateway session without
     * the caller passing it again.
     */
    private String mGatewaySessionId;
    private String mGatewayData;



    public GatewayLoginPresenter(@NonNull Activity activity) {
        setActivity(activity);

        // The helper exists at this point because setActivity has just created it if it was
        // absent.
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onSubmit(String username, String password, Object view) {
                // The submitted username and password travel as the code and ticket arguments of
                // the retry.
                doGatewayLogin(mGatewaySessionId,mGatewayData,username, password, null);
            }

            @Override
            public void onVerifyFinished(int loginVerifyType, ParamsModifier paramsModifier) {
                // Only verify type 1 starts a retry; any other type is ignored here.
                if(loginVerifyType == 1) {
                    doGatewayLogin(mGatewaySessionId,mGatewayData,"", "", paramsModifier);
                }
            }

            @Override
            public void onCancelClicked() {

            }

            @Override
            public void onTargetChanged(Object target) {

            }
        });
    }

    public void addGatewayLoginAction(UIAction<Pair<Boolean, PassportCommonBean>> onResponseHandled) {
        addActionWith(ACTION_KEY_GATEWAY_LOGIN, onResponseHandled);
    }

    public void gatewayLogin(String sessionId, String data) {
        // A fresh attempt clears the exit flag so that its results are reported to LoginDispatcher
        // again.
        isAllowDestoryCallbak = false;
        mGatewaySessionId = sessionId;
        mGatewayData = data;
        doGatewayLogin(sessionId,data,"", "", null);
    }

    /**
     * 网关登录
     */
    private void doGatewayLogin(String sessionId, String data, String code, String ticket, ParamsModifier paramsModifier) {
        LOGGER.d(TAG, "doGatewayLogin");

        // Cancels any login task still running, then registers the listener before the request is
        // issued.
        UserCenter.getUserInstance(getActivity()).cancelCurrentLoginTask();
        UserCenter.getUserInstance(getActivity()).registDoRequestListener(mDoRequestListener);
        UserCenter.getUserInstance(getActivity()).gatewayLogin(sessionId, data, LoginSetting.sessionToken, code,ticket, paramsModifier);
    }

    @Override
    protected Pair<Boolean, PassportCommonBean> checkCode(PassportCommonBean passportBean) {
        // A null bean is not handed to the image-verify helper. The base version always returns
        // null as well, so the return value is null either way.
        if(passportBean == null) {
            return null;
        }
        return super.checkCode(passportBean);
    }

    private UserCenter.LoginListener2 mDoRequestListener = new UserCenter.LoginListener2() {

        @Override
        public void onSuccess8(PassportCommonBean passportCommonBean) {

            // Success always reports operate type 33. A request from a login activity is kept only
            // when it already has that type; otherwise a new one is built.
            Request request = getLoginRequest();
            if(request == null
                    || request.getOperate() != 33) {
                // 对请求进行处理
                request = mockRequest(33);
            }

            // Persists the operate type, which after the check above is always 33.
            LoginPrefs.setLoginType(request.getOperate());

            // Each outcome unregisters the listener before reporting, so one request drives at
            // most one round of notifications through it.
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mDoRequestListener);

            Pair<Boolean, PassportCommonBean> data = mapLoginData(true, passportCommonBean);
            // Delivered only while a target is attached (see callActionWith). The dispatcher
            // notice below depends instead on the exit flag and on a live activity.
            callActionWith(ACTION_KEY_GATEWAY_LOGIN, data);
            if(!isAllowDestoryCallbak && activityValid()){
                LoginDispatcher.notifyCallback(
                        LoginDispatcher.CALLBACK_LOGIN,
                        true,
                        passportCommonBean != null ? passportCommonBean.getMsg() : ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_LOGIN_SUCCESS),
                        LoginBeanMapper.toLoginBean(passportCommonBean, request));
            }
        }

        @Override
        public void onFail(PassportCommonBean passportCommonBean) {
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mDoRequestListener);

            Pair<Boolean, PassportCommonBean> data = mapLoginData(false, passportCommonBean);
            callActionWith(ACTION_KEY_GATEWAY_LOGIN, data);

            // Lets the image-verify helper inspect the failed response, which may lead to a retry
            // through the listener set in the constructor; the returned value is not used.
            checkCode(passportCommonBean);

            if(!isAllowDestoryCallbak && activityValid()){
                // Unlike the success path, a request with another operate type is kept here; only
                // a missing request is replaced with type 33.
                Request request = getLoginRequest();
                if(request == null) {
                    request = mockRequest(33);
                }

                LoginDispatcher.notifyCallback(
                        LoginDispatcher.CALLBACK_LOGIN,
                        false,
                        passportCommonBean != null ? passportCommonBean.getMsg() : ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_LOGIN_FAILED),
                        LoginBeanMapper.toLoginBean(passportCommonBean, request));
            }
        }

        @Override
        public void onException(Exception e) {
            UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mDoRequestListener);
            // An exception carries no bean, so the pair holds null and the dispatcher gets the
            // local failure message.
            Pair<Boolean, PassportCommonBean> data = mapLoginData(false, null);
            callActionWith(ACTION_KEY_GATEWAY_LOGIN, data);
            if(!isAllowDestoryCallbak && activityValid()) {
                Request request = getLoginRequest();
                if(request == null) {
                    request = mockRequest(33);
                }

                if(e != null) {
                    String message = e.getMessage();
                    LOGGER.d(TAG, "doRequestWithException:"+message);
                }

                LoginDispatcher.notifyCallback(
                        LoginDispatcher.CALLBACK_LOGIN,
                        false,
                        ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_LOGIN_FAILED),
                        LoginBeanMapper.toLoginBean(null, request));
            }
        }
    };

    @Override
    public void onExit() {
        super.onExit();
        // Set after super.onExit so that any listener callback arriving later skips its own
        // dispatcher notice, leaving the cancel below as the reported result.
        isAllowDestoryCallbak =true;
        // Checked first because the activity may already have been collected by the time the
        // presenter exits.
        Request request = activityValid() ? getLoginRequest() : null;
        if(request == null) {
            request = mockRequest(33);
        }
        LoginDispatcher.notifyLoginCancelled(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_LOGIN_CANCEL), request);
        UserCenter.getUserInstance(getActivity()).cancelDoRequestListener(mDoRequestListener);

    }
}
