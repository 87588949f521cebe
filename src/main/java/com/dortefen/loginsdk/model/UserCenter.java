/*
 * A single shared object per process holds the signed-in user, and every getter reads that user
 * back from LoginPrefs rather than from fields. Each request method passes its arguments to the
 * one `tasks` object together with a callback adapter. A LoginResult or the other login paths
 * first store the answer and then tell the DoRequestListeners. A PlainResult only tells the
 * listeners. Profile loads, logout and account closing report through LoginDispatcher instead of
 * the listeners.
 */
package com.dortefen.loginsdk.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.loginsdk.activity.account.GetBasicInfoTask;
import com.dortefen.loginsdk.activity.account.JumpFunctionActivity;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.callback.AuthCallback;
import com.dortefen.loginsdk.model.callback.CodeCallback;
import com.dortefen.loginsdk.model.callback.LoadCallback;
import com.dortefen.loginsdk.model.callback.PasswordCallback;
import com.dortefen.loginsdk.model.callback.SmsCallback;
import com.dortefen.loginsdk.model.callback.TicketCallback;
import com.dortefen.loginsdk.model.callback.TicketsCallback;
import com.dortefen.loginsdk.model.ticket.TicketManager;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.FingerVerifyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user of this process: starts the login requests through LoginTaskManager, saves
 * what a successful one returns (user id, PPU, phone, tickets) in LoginPrefs and the ticket
 * store, and hands every result to the registered DoRequestListeners.
 */
public class UserCenter {
    private static final String TAG = "UserCenter";
    /**
     * The current user id is appended to this prefix, so user "42" gets the key "finger_token_42".
     * A token saved, read or cleared always follows whichever user id is stored at that moment.
     */
    private static final String KEY_FINGER_TOKEN = "finger_token_";
    private static final String KEY_FINANCE_URL = "finance_url";
    /**
     * Created once, by the first getUserInstance call, under the class lock.
     */
    private static UserCenter instance;

    private final Context context;
    /**
     * This one object starts and cancels every request and fingerprint check made here, so the
     * cancel methods below act on the same requests the start methods began.
     */
    private final FingerVerifyPresenter2 tasks;
    /**
     * Guarded by its own monitor; it holds no null and no duplicate.
     */
    private final List<DoRequestListener> listeners = new ArrayList<>();
    private Object jumpException;

    private UserCenter(Context context) {
        this.context = context;
        tasks = new FingerVerifyPresenter2(context);
    }

    /**
     * Only the first call's context counts, and it is reduced to the application context so the
     * singleton keeps no Activity alive; with a null context, LoginSetting.appContext is used.
     * Later calls ignore their argument.
     */
    public static synchronized UserCenter getUserInstance(Context context) {
        if (instance == null) {
            Context app = context != null ? context.getApplicationContext() : LoginSetting.appContext;
            instance = new UserCenter(app);
        }
        return instance;
    }

    // ---------------------------------------------------------------- listeners

    /**
     * Gets the results of the requests started here.
     */
    public interface DoRequestListener {
        /** The request succeeded; each name hands on to the next, so override either. */
        default void onSuccess(PassportCommonBean bean) {
            onSuccess8(bean);
        }

        default void onSuccess8(PassportCommonBean bean) {
        }

        /** The server answered with a failure code. */
        void onFail(PassportCommonBean bean);

        /** The request did not get an answer. */
        void onException(Exception e);
    }

    /**
     * A DoRequestListener for the login requests.
     */
    public interface LoginListener2 extends DoRequestListener {
    }

    public void registDoRequestListener(DoRequestListener listener) {
        synchronized (listeners) {
            // contains uses equals, so registering the same listener twice still gives it one call
            // per result.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void cancelDoRequestListener(DoRequestListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The copy is taken under the lock and the callbacks run without it, so a listener may
     * register or cancel listeners from inside a callback; the change counts from the next
     * notification on.
     */
    private List<DoRequestListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    private void notifySuccess(PassportCommonBean bean) {
        for (DoRequestListener l : snapshot()) {
            l.onSuccess(bean);
        }
    }

    private void notifyFail(PassportCommonBean bean) {
        for (DoRequestListener l : snapshot()) {
            l.onFail(bean);
        }
    }

    private void notifyException(Exception e) {
        for (DoRequestListener l : snapshot()) {
            l.onException(e);
        }
    }

    /**
     * Saves a login answer, then tells the listeners.
     */
    private void loginSucceeded(PassportCommonBean bean, String typedPhone) {
        // The answer is saved before anyone is told, so a listener that reads getUserId or getPpu
        // in onSuccess already sees the new values.
        saveLogin(bean, typedPhone);
        notifySuccess(bean);
    }

    /**
     * Adapter for the requests that sign a user in: success stores the answer and then notifies,
     * while onComplete and onFinish both count as a failure. typedPhone is the phone stored when
     * the answer carries no mobile.
     */
    private final class LoginResult implements TicketCallback, CodeCallback, AuthCallback, SmsCallback {
        private final String typedPhone;

        LoginResult(String typedPhone) {
            this.typedPhone = typedPhone;
        }

        @Override
        public void onSuccess(PassportCommonBean result) {
            loginSucceeded(result, typedPhone);
        }

        @Override
        public void onComplete(PassportCommonBean result) {
            notifyFail(result);
        }

        @Override
        public void onFinish(PassportCommonBean result) {
            notifyFail(result);
        }

        @Override
        public void onRequestException(Exception exception) {
            notifyException(exception);
        }
    }

    /**
     * Same mapping as LoginResult but nothing is stored, so the signed-in user stays as it was
     * after a bind or a password reset through this path.
     */
    private final class PlainResult implements PasswordCallback, LoadCallback {
        @Override
        public void onSuccess(PassportCommonBean result) {
            notifySuccess(result);
        }

        @Override
        public void onComplete(PassportCommonBean result) {
            notifyFail(result);
        }

        @Override
        public void onFinish(PassportCommonBean result) {
            notifyFail(result);
        }

        @Override
        public void onRequestException(Exception exception) {
            notifyException(exception);
        }
    }

    // ---------------------------------------------------------------- requests

    public void loginByPhoneDynamic(String phone, String code, String tokenCode, String vcode, String vcodekey,
                                    ParamsModifier modifier) {
        // The typed phone goes along as the fallback: if the answer's mobile is empty, this phone
        // becomes the stored phone.
        tasks.requestPhoneDynamicLogin(phone, code, tokenCode, vcode, vcodekey, modifier, new LoginResult(phone));
    }

    public void loginByWuba(String userName, String password, String verifyCode, String verifyKey,
                            ParamsModifier modifier) {
        // With no typed phone, only a mobile from the answer is stored.
        tasks.requestLogin(userName, password, true, verifyCode, verifyKey, new LoginResult(null), modifier);
    }

    public void phoneResetPwd(String phone, String password, String code, String tokenCode, String vcode,
                              String vcodekey, ParamsModifier modifier) {
        // A success here only notifies; storing the user after a reset goes through
        // setResetPwdSuccess instead.
        tasks.requestResetPassword(phone, password, code, tokenCode, vcode, vcodekey, modifier, new PlainResult());
    }

    public void phoneRegister(String clientType, String phone, String code, String password, String tokenCode,
                              String vcode, String vcodekey, ParamsModifier modifier) {
        // Same as the longer overload with a null user name.
        phoneRegister(clientType, phone, code, password, tokenCode, null, vcode, vcodekey, modifier);
    }

    public void phoneRegister(String clientType, String phone, String code, String password, String tokenCode,
                              String username, String vcode, String vcodekey, ParamsModifier modifier) {
        final String typedPhone = phone;
        // The callback comes before vcode, vcodekey and modifier in this call. The answer is a
        // PassportBean and is stored as a login, with the typed phone as the fallback phone.
        tasks.requestRegisterWithUserName(clientType, phone, code, password, tokenCode, username,
                new TicketsCallback() {
                    @Override
                    public void onSuccess(PassportBean passportBean) {
                        loginSucceeded(passportBean, typedPhone);
                    }

                    @Override
                    public void onComplete(PassportBean result) {
                        notifyFail(result);
                    }

                    @Override
                    public void onRequestException(Exception exception) {
                        notifyException(exception);
                    }
                }, vcode, vcodekey, modifier);
    }

    public void gatewayLogin(String sessionId, String data, String appId, String code, String ticket,
                             ParamsModifier modifier) {
        tasks.requestGatewayLogin(sessionId, data, appId, code, ticket, modifier, new LoginResult(null));
    }

    public void loginByQQSINA(String type, String accessToken, String refreshToken, String openId, String appId) {
        // The argument order differs from this method's parameters: openId comes before
        // accessToken and refreshToken.
        tasks.requestQqSinaLogin(type, openId, accessToken, refreshToken, appId, new LoginResult(null));
    }

    public void loginByWX(String code, String loginOrBind) {
        tasks.requestWxLogin(code, loginOrBind, new LoginResult(null));
    }

    public void bindByWX(String code, String loginOrBind) {
        // A bind goes through PlainResult, so its success leaves the stored user unchanged.
        tasks.requestWxBind(code, new PlainResult());
    }

    public void bindByQQSina(String type, String accessToken, String refreshToken, String openId, String appId,
                             String loginOrBind) {
        tasks.requestQqSinaBind(type, openId, accessToken, refreshToken, appId, loginOrBind, new PlainResult());
    }

    public void loginByAccountAccess(String accessToken, String appId) {
        tasks.requestAccountAccessLogin(accessToken, appId, new LoginResult(null));
    }

    /**
     * Loads the profile of the given user; the result goes to LoginCallback.onFetchUserInfoFinished.
     */
    public void getBasicInfo(String userId) {
        // Any earlier profile load is cancelled first, so only the newest request is meant to
        // report.
        tasks.cancelBasicInfo();
        tasks.requestBasicInfo(new GetBasicInfoTask.BasicInfoListener() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                // The stored PPU is written back together with the profile. setLoginInfo skips an
                // empty PPU, and it overwrites only the profile fields the answer fills.
                setLoginInfo(getPpu(), bean);
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_FETCH_USER_INFO, true, bean.getMsg(),
                        LoginBeanMapper.toLoginBean(bean, null));
            }

            @Override
            public void onFailure(UserInfoBean bean) {
                fetchFailed(bean);
            }

            @Override
            public void onAutoLoginFailed(UserInfoBean bean) {
                fetchFailed(bean);
            }

            @Override
            public void onSystemError(UserInfoBean bean) {
                fetchFailed(bean);
            }
        }, userId);
    }

    private void fetchFailed(UserInfoBean bean) {
        // bean may be null here, and then a fixed message is sent with the failure.
        LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_FETCH_USER_INFO, false,
                bean != null ? bean.getMsg() : "获取用户信息失败", LoginBeanMapper.toLoginBean(bean, null));
    }

    /**
     * Logs in again with the stored PPU: a PPU check that also reloads the user.
     */
    public void login() {
        // With no stored PPU, nothing is requested and no callback fires.
        if (!TextUtils.isEmpty(getPpu())) {
            getBasicInfo(getUserId());
        }
    }

    /**
     * The account was closed on a web page: the user is signed out here too.
     */
    public void offAccount(String userId) {
        // A null id means the current user; any other id signs out only when it matches the stored
        // one. The finished callback reports true in every case.
        if (userId == null || userId.equals(getUserId())) {
            userLogout();
        }
        LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_OFF_ACCOUNT_FINISHED, true, "");
    }

    public void cancelCurrentLoginTask() {
        // Only the login-type requests are cancelled here; a running profile load or fingerprint
        // check is left alone.
        tasks.cancelLoginRequest();
        tasks.cancelPhoneDynamicLogin();
        tasks.cancelRegister();
        tasks.cancelResetPassword();
        tasks.cancelGatewayLogin();
        tasks.cancelQqSinaLogin();
        tasks.cancelAccountAccessLogin();
    }

    // ---------------------------------------------------------------- web pages and challenges

    public void setJumpToOtherException(Object exception) {
        jumpException = exception;
        // A value that is not an Exception is wrapped with its String.valueOf text, so null
        // arrives as an Exception with the message "null".
        notifyException(exception instanceof Exception ? (Exception) exception
                : new Exception(String.valueOf(exception)));
    }

    public void setJumpToOtherSuccess(PassportCommonBean bean) {
        // Treated as a login: the answer is stored, then the listeners hear of it.
        loginSucceeded(bean, null);
    }

    public void setJumpToWebPageSuccess(PassportCommonBean bean) {
        loginSucceeded(bean, null);
    }

    public void setJumptoWebpageFail(PassportCommonBean bean) {
        notifyFail(bean);
    }

    public void setResetPwdSuccess(PassportCommonBean bean, String userName, String password) {
        setResetPwdSuccess(bean, userName, password, false);
    }

    /**
     * A password reset (or a safety check after it) that also signed the user in.
     */
    public void setResetPwdSuccess(PassportCommonBean bean, String userName, String password, boolean quiet) {
        // An empty name keeps the stored one.
        if (!TextUtils.isEmpty(userName)) {
            LoginPrefs.setUserName(userName);
        }
        // quiet stores the login without telling the listeners, for a caller that reports the
        // result itself.
        saveLogin(bean, null);
        if (!quiet) {
            notifySuccess(bean);
        }
    }

    /**
     * A web page asks for a native page (PhoneBind, TelVerify, PassportSafeGuard, ...): it is opened in
     * JumpFunctionActivity, which picks the page by the tag; its result reaches the listeners.
     */
    public void jumpToOtherFragment(String mobile, String tokenCode, String code, String fragmentTag, String warnKey,
                                    String url, String title, String userName) {
        LOGGER.d(TAG, "jumpToOtherFragment " + fragmentTag);
        // The tag goes under "58_User" and the codes under the keys below; JumpFunctionActivity
        // reads them back by these names.
        Intent intent = new Intent(context, JumpFunctionActivity.class);
        intent.putExtra("58_User", fragmentTag);
        intent.putExtra("mobile", mobile);
        intent.putExtra("token", tokenCode);
        intent.putExtra("mobilecode", code);
        intent.putExtra("warnkey", warnKey);
        intent.putExtra("username", userName);
        // context is the application context, and starting an Activity from outside an Activity
        // needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- fingerprint

    public void verifyFingerPrint(int type, FingerVerifyDialog dialog) {
        // Every check shares fingerListener, so a passed check is stored and reported like any
        // other login.
        tasks.startVerification(type, fingerListener, dialog);
    }

    public void cancelVerifyFingerPrint(FingerVerifyDialog dialog) {
        tasks.cancelVerification(fingerListener, dialog);
    }

    public void cancelVerifyFingerPrintTask() {
        tasks.stopAuthentication();
    }

    /**
     * Set up with the object before the constructor body runs, so the same instance is given to
     * both startVerification and cancelVerification.
     */
    private final FingerVerifyPresenter2.FingerVerifyListener fingerListener = new FingerVerifyPresenter2.FingerVerifyListener() {
        @Override
        public void onError(Exception e) {
            notifyException(e);
        }

        @Override
        public void onSuccess(PassportCommonBean data) {
            loginSucceeded(data, null);
        }

        @Override
        public void onFailure(PassportCommonBean data) {
            notifyFail(data);
        }
    };

    public void saveFingerByUserID(String token) {
        LoginPrefs.saveString(KEY_FINGER_TOKEN + getUserId(), token);
    }

    public String getFingerByUserID() {
        return LoginPrefs.getString(KEY_FINGER_TOKEN + getUserId(), "");
    }

    public void clearFingerTokenByUID() {
        LoginPrefs.remove(KEY_FINGER_TOKEN + getUserId());
    }

    /**
     * True only when a non-empty token is stored under the current user's key.
     */
    public boolean hasRegisterToken() {
        return !TextUtils.isEmpty(getFingerByUserID());
    }

    // ---------------------------------------------------------------- stored user

    private void saveLogin(PassportCommonBean bean, String typedPhone) {
        // Each field below is overwritten only when the answer fills it, so a partial answer keeps
        // the values from an earlier login.
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getUserId())) {
            LoginPrefs.setUserId(bean.getUserId());
        }
        if (!TextUtils.isEmpty(bean.getPpu())) {
            LoginPrefs.setPpu(bean.getPpu());
        }
        // The answer's mobile wins over the typed phone: an answer with an empty mobile and a
        // typed phone stores the typed one.
        String phone = !TextUtils.isEmpty(bean.getMobile()) ? bean.getMobile() : typedPhone;
        if (!TextUtils.isEmpty(phone)) {
            LoginPrefs.setUserPhone(phone);
        }
        // The ticket bundle is saved when either tickets or accounts are present, even if the
        // other is null.
        if (bean.getTickets() != null || bean.getAccounts() != null) {
            TicketManager.getInstance().saveTicketBundle(context, bean.getActionBean());
        }
        // The login flag follows whether a user id is stored after these writes, which may be one
        // kept from an earlier login when this answer had none.
        LoginPrefs.setLogin(!TextUtils.isEmpty(LoginPrefs.getUserId()));
        // The signed-in account joins the device's account list (UserAccountListActivity).
        if (!TextUtils.isEmpty(bean.getUserId())) {
            // The account list gets an entry only for an answer that names a user, stamped with
            // the current time.
            LoginSession session = new LoginSession(bean.getUserId(), phone, "", "", bean.getUserName(),
                    bean.getPpu(), System.currentTimeMillis());
            session.tickets = bean.getTickets();
            DataCoreCenter.getInstance(context).addUserInfo(session);
        }
    }

    public void setLoginInfo(String ppu, UserInfoBean info) {
        // The PPU is written before the null check, so setLoginInfo(ppu, null) still updates the
        // PPU.
        if (!TextUtils.isEmpty(ppu)) {
            LoginPrefs.setPpu(ppu);
        }
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.getUserId())) {
            LoginPrefs.setUserId(info.getUserId());
        }
        if (!TextUtils.isEmpty(info.getName())) {
            LoginPrefs.setUserName(info.getName());
        }
        if (!TextUtils.isEmpty(info.getNickname())) {
            LoginPrefs.setNickName(info.getNickname());
        }
        if (!TextUtils.isEmpty(info.getMobile())) {
            LoginPrefs.setUserPhone(info.getMobile());
        }
        if (!TextUtils.isEmpty(info.getFace())) {
            LoginPrefs.setUserHead(info.getFace());
        }
        // The three bind flags are written from the profile every time, with no empty check.
        LoginPrefs.setTelBind(info.getVerifiedmobile());
        LoginPrefs.setWxBind(info.getWeixinverified());
        LoginPrefs.setQQBind(info.getQqverified());
    }

    public void saveUserLoginInfosFromAbroad(String userId, String ppu, String userName, String password,
                                             UserInfoBean info) {
        if (!TextUtils.isEmpty(userId)) {
            LoginPrefs.setUserId(userId);
        }
        if (!TextUtils.isEmpty(userName)) {
            LoginPrefs.setUserName(userName);
        }
        setLoginInfo(ppu, info);
        // Set after setLoginInfo, which may itself have replaced the user id from the profile.
        LoginPrefs.setLogin(!TextUtils.isEmpty(LoginPrefs.getUserId()));
        // The checked account becomes the newest of the device's account list, as in saveLogin.
        if (!TextUtils.isEmpty(userId) && info != null) {
            LoginSession session = new LoginSession(userId, info.getMobile(), "", info.getFace(), userName, ppu,
                    System.currentTimeMillis());
            session.tickets = info.getTickets();
            DataCoreCenter.getInstance(context).addThirdUserInfo(session);
        }
    }

    /**
     * The stored user as a profile bean (without a server answer: code 0).
     */
    public UserInfoBean getUserInfo() {
        UserInfoBean bean = new UserInfoBean();
        // Built from storage, not from a server answer, so the code is set to 0 by hand.
        bean.setCode(0);
        bean.setUserId(getUserId());
        bean.setPpu(getPpu());
        bean.setMobile(getUserPhone());
        bean.setNickname(getUserNickname());
        bean.setFace(getUserHead());
        return bean;
    }

    public PassportCommonBean getPpuBean() {
        PassportCommonBean bean = new PassportCommonBean();
        bean.setPpu(getPpu());
        bean.setUserId(getUserId());
        return bean;
    }

    public boolean isUserLogin() {
        // Both the flag and a non-empty user id are needed, so a flag left true with the id
        // cleared reads as signed out.
        return LoginPrefs.isLogin() && !TextUtils.isEmpty(LoginPrefs.getUserId());
    }

    /**
     * Signs the user out here: the stored user, PPU and tickets are removed, and the end goes to
     * LoginCallback.onLogoutFinished.
     */
    public void userLogout() {
        // Requests still in flight are told to stop before the stored user is cleared.
        cancelCurrentLoginTask();
        LoginPrefs.setLogin(false);
        // Identity fields are cleared to empty strings, not removed.
        LoginPrefs.setUserId("");
        LoginPrefs.setUserName("");
        LoginPrefs.setNickName("");
        LoginPrefs.setUserPhone("");
        LoginPrefs.setUserHead("");
        LoginPrefs.setPpu("");
        clearTicket();
        // Reported as finished with true once the prefs and the ticket cache are cleared.
        LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_LOGOUT, true, "");
    }

    public void clearTicket() {
        TicketManager.getInstance().clearCache(context);
    }

    /**
     * The user data lives in LoginPrefs, so there is nothing held here to reload.
     */
    public void loadUserInformationFromPreference() {
        LOGGER.d(TAG, "user loaded: " + isUserLogin());
    }

    public String getUserId() {
        return LoginPrefs.getUserId();
    }

    public void setUserId(String userId) {
        LoginPrefs.setUserId(userId);
    }

    public void setUIDByAutoLogin(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            LoginPrefs.setUserId(userId);
        }
    }

    public String getPpu() {
        return LoginPrefs.getPPU();
    }

    public void setPPU(String ppu) {
        LoginPrefs.setPpu(ppu);
    }

    public String getUserName() {
        return LoginPrefs.getUserName();
    }

    public String getUsernameByLogin() {
        String name = LoginPrefs.getUserName();
        // Falls back to the stored phone when no user name is stored, for users who signed in by
        // phone.
        return TextUtils.isEmpty(name) ? LoginPrefs.getUserPhone() : name;
    }

    public String getUserNickname() {
        return LoginPrefs.getNickName();
    }

    public void setUserNickname(String nickname) {
        LoginPrefs.setNickName(nickname);
    }

    public String getUserPhone() {
        return LoginPrefs.getUserPhone();
    }

    public String getUserHead() {
        return LoginPrefs.getUserHead();
    }

    public void setUserHead(String url) {
        LoginPrefs.setUserHead(url);
    }

    public void setUserSex(int sex) {
        LoginPrefs.setGender(sex);
    }

    public void setUserBirthday(String birthday) {
        LoginPrefs.setUserBirthday(birthday);
    }

    public void setRememberPwd(String password) {
        LoginPrefs.setRememberUserPassword(password);
    }

    public void setFinanceUrl(String url) {
        LoginPrefs.saveString(KEY_FINANCE_URL, url);
    }

    public boolean getWxBindState() {
        return LoginPrefs.getWxBindState();
    }

    public boolean getQQBindState() {
        return LoginPrefs.getQQBindState();
    }

    public boolean getSinaBindState() {
        return LoginPrefs.getSinaBindState();
    }

    public boolean getTelBindState() {
        return LoginPrefs.getTelBindState();
    }
}
