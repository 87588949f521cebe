/*
 * Static entry point that host apps call for login: it checks input and forwards each phone-code,
 * login, password-reset, unbind and fingerprint request to a LoginPresenterManager cached per
 * Activity or Context. Request objects are routed through LoginDispatcher, and LoginCallback
 * listeners sit in a weakly held list guarded by sLock. Account reads (user id, name, bind states,
 * tickets) go to UserCenter, TicketManager and LoginPrefs, and return "", false or null when the
 * context is null. Shared static state includes the presenter cache, one AuthPresenter for
 * authorization and one ValidatePpuTask, so only one PPU check runs at a time.
 */
package com.dortefen.loginsdk.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.soter.core.fingerprint.FingerprintManagerCompat;
import com.dortefen.loginsdk.activity.account.ProfileEditController;
import com.dortefen.loginsdk.activity.account.ValidatePpuTask;
import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.auth.AuthManager;
import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.internal.LoginPresenterManager;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.AuthPresenter;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.helper.LoginUtils;
import com.dortefen.loginsdk.login.network.factory.NetWorkFactory;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;
import com.dortefen.loginsdk.model.ticket.TicketManager;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginTimeTracker;
import com.dortefen.loginsdk.utils.ContentChecker;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.uc.RsaCryptService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginClient {
    /**
     * The one AuthPresenter shared by all callers; null means no authorization flow is open.
     * authAction sets it back to null when a result arrives, so the next requestAuth builds a new
     * one bound to the Activity it is given.
     */
    private static AuthPresenter authPresenter;
    /**
     * Guards callbacks in register, unregister and getRegisteredCallback; the presenters map is
     * read and written without this lock.
     */
    static final Object sLock = new Object();

    /**
     * Listeners are held weakly so that registering does not keep an Activity reachable; register
     * and unregister match entries by identity against get().
     */
    static List<WeakReference<LoginCallback>> callbacks = new ArrayList<WeakReference<LoginCallback>>();

    /**
     * Cache keyed by keyOf(context). Values are weak, so a presenter that nothing else holds can
     * be collected, and getPresenter then builds a new one under the same key.
     */
    static Map<String, WeakReference<LoginPresenterManager>> presenters = new HashMap<>();

    private static String TAG = LoginClient.class.getName();

    /**
     * Most recent PPU validation task; the checkPPU variants start a new one only when this is
     * null or FINISHED.
     */
    static ValidatePpuTask ppuTask;

    /**
     * All members are static; the class is never instantiated.
     */
    private LoginClient() {}

    /**
     * 注册请求回调的接口到容器中，如果容器中已经存储则直接返回
     *
     * @param callback 需要注册的回调
     */
    public static void register(LoginCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (sLock) {

            // An identity scan makes register idempotent: registering the same object twice leaves
            // a single entry.
            for (WeakReference<LoginCallback> callbackRef : callbacks) {
                if (callbackRef != null && callbackRef.get() == callback) {
                    return;
                }
            }
            // A new entry is appended only after the scan found no live reference to this exact
            // object.
            callbacks.add(new WeakReference<LoginCallback>(callback));
            LOGGER.log("register with new callback:" + callback.toString());
        }
    }

    /**
     * 将请求回调的接口从容器中移除，必须注册才能移除
     *
     * @param callback 需要移除的回调
     */
    public static void unregister(LoginCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (sLock) {
            WeakReference<LoginCallback> callbackWeak = null;

            // Finds the wrapper whose referent is this exact object, so the wrapper itself can be
            // removed from the list.
            for (WeakReference<LoginCallback> callbackRef : callbacks) {
                if (callbackRef != null && callbackRef.get() == callback) {
                    callbackWeak = callbackRef;
                    break;
                }
            }
            if (callbackWeak != null && callbacks.contains(callbackWeak)) {
                LOGGER.log("remove registered callback:" + callback.toString());
                callbacks.remove(callbackWeak);
            }
        }
    }

    /**
     * 主动发起请求的接口
     *
     * @param context {@link Activity}
     * @param request {@link Request}
     */
    public static void launch(Context context, Request request) {
        // Timing starts before dispatch, so requests that turn out to be unsupported are tracked
        // as well; that case is reported through LoginDispatcher.notifyLoginFailed instead of by
        // throwing.
        LoginTimeTracker.onLoginStart(request);
        if (LoginDispatcher.dispatchRequest(context, request)) {
            LOGGER.log("start handle request:" + request.toString());
        } else {
            LoginDispatcher.notifyLoginFailed("服务不支持", request);
            LOGGER.log("Request not supported!!");
        }
    }

    /**
     * Wraps the operate code in a Request that carries nothing but the operate value, then takes
     * the same dispatch path.
     */
    public static void launch(Context context, int operate) {
        launch(context, buildOperateRequest(operate));
    }

    /**
     * Returns the cached presenter while it is still reachable and isValid(); otherwise it creates
     * one and overwrites the cache entry under the same key.
     */
    private static LoginPresenterManager
    getPresenter(@NonNull Activity activity) {
        String key = keyOf(activity);

        WeakReference<LoginPresenterManager> ref = presenters.get(key);
        if (ref != null && ref.get() != null && ref.get().isValid()) {
            return ref.get();
        }

        LoginPresenterManager pres = new LoginPresenterManager(activity);
        presenters.put(key, new WeakReference<LoginPresenterManager>(pres));
        return pres;
    }

    /**
     * keyOf uses the runtime class, so an Activity passed through this overload maps to the same
     * key as the Activity overload and may get that cached presenter. Only a fresh build differs,
     * because the LoginPresenterManager constructor is chosen by the static type.
     */
    private static LoginPresenterManager getPresenter(@NonNull Context context) {
        String key = keyOf(context);

        WeakReference<LoginPresenterManager> ref = presenters.get(key);
        if (ref != null && ref.get() != null && ref.get().isValid()) {
            return ref.get();
        }

        LoginPresenterManager pres = new LoginPresenterManager(context);
        presenters.put(key, new WeakReference<LoginPresenterManager>(pres));
        return pres;
    }

    /**
     * The key is the runtime class name, "@", then hashCode in hex. Two live objects of one class
     * with equal hashCode would share a cache entry.
     */
    private static String keyOf(Object ctx) {
        return ctx.getClass().getName() + "@" + Integer.toHexString(ctx.hashCode());
    }

    /**
     * 获取手机验证码
     *
     * @param activity {@link Activity}
     * @param phone    手机号
     */
    public static boolean requestPhoneCodeForLogin(@NonNull Activity activity, @NonNull String phone) {
        // Returns false without touching the presenter when the phone fails ContentChecker; true
        // only means the request was handed to the presenter.
        if (!ContentChecker.isPhoneValid(activity, phone)) {
            return false;
        }

        getPresenter(activity).requestPhoneCode(phone);
        return true;
    }

    /**
     * 获取手机验证码（带token）
     */
    public static boolean requestPhoneCodeForLogin(@NonNull Activity activity, @NonNull String phone, @NonNull
            String token) {
        // Same check as the two-argument overload; the token is passed through unvalidated.
        if (!ContentChecker.isPhoneValid(activity, phone)) {
            return false;
        }

        getPresenter(activity).requestPhoneCode(phone, token);

        return true;
    }

    /**
     * 手机验证码登录
     *
     * @param activity {@link Activity}
     * @param phone    手机号
     * @param smsCode  手机验证码
     */
    public static boolean requestLoginWithPhone(@NonNull Activity activity,
                                                @NonNull String phone,
                                                @NonNull String smsCode,
                                                @NonNull String token) {
        // Phone and SMS code are checked together; the token is not checked.
        if (!ContentChecker.isPhoneAndSMSCodeValid(activity, phone, smsCode)) {
            return false;
        }

        getPresenter(activity).loginWithPhone(phone, smsCode, token);


        return true;
    }

    /**
     * 用户名密码登录
     *
     * @param activity {@link Activity}
     * @param userName 用户名
     * @param password 密码
     */
    public static boolean requestLoginWithAccountPassword(@NonNull Activity activity,
                                                          @NonNull String userName,
                                                          @NonNull String password) {
        // Only the username/password pair is validated here before handing off to the presenter.
        if (!ContentChecker.isUserNameAndPasswordValid(activity, userName, password)) {
            return false;
        }

        getPresenter(activity).loginWithAccountPassword(userName, password);

        return true;
    }

    /**
     * 找回密码
     *
     * @param activity {@link Activity}
     * @param password 新密码
     * @param code     手机验证码
     */
    public static boolean retrievePassword(@NonNull Activity activity,
                                           @NonNull String phone,
                                           @NonNull String password,
                                           @NonNull String code,
                                           @NonNull String token) {
        // Phone and code are checked before the new password, so a bad code is rejected even if
        // the password is fine.
        if (!ContentChecker.isPhoneAndSMSCodeValid(activity, phone, code)) {
            return false;
        }

        // The password is rejected when it is too simple or fails checkIsStrContainCHI.
        if (ContentChecker.isPasswordTooSimple(activity, password)
                || ContentChecker.checkIsStrContainCHI(activity, password)) {
            return false;
        }

        getPresenter(activity).retrievePassword(phone, password, code, token);
        return true;
    }

    /**
     * 应用之间互换ticket
     * @param context {@link Context}
     * @param uid 用户id
     * @param otherTicket 其他应用的PPU
     * @param ppu 当前应用的PPU
     * @param sso 当前应用的SSOTOKEN
     * @param domain SWAP当前应用的domain
     * @param bizName SWAP当前应用的bizName
     */
    public static boolean requestAjkSwapTicket(@NonNull Context context, @NonNull String uid, @NonNull String otherTicket, @NonNull String ppu, @NonNull String sso, @NonNull String domain, @NonNull String bizName) {
        // No input is validated here, and the result is always true.
        getPresenter(context).requestAjkSwapTicket(uid, otherTicket, ppu, sso, domain, bizName);
        return true;
    }

    ///////////////////////////////////////////以下是授权登录///////////////////////////////////////////
    static ProfileEditController.UploadListener uploadListener = new ProfileEditController.UploadListener() {

        @Override
        public void onUploadSuccess() {
            LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_FACE_UPLOADED, true, LoginPrefs.getUserHead());
        }

        @Override
        public void onUploadFail() {
            LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_FACE_UPLOADED, false,
                    "");
        }
    };

    /**
     * Runs on any update, success or failure alike: it detaches the shared presenter and clears
     * it, which ends the current authorization flow.
     */
    private static UIAction<Pair<Boolean, PassportCommonBean>> authAction = new UIAction<Pair<Boolean, PassportCommonBean>>() {
        @Override
        public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> element) {
            authPresenter.detach();
            authPresenter = null;
        }

    };

    /**
     * 请求授权
     *
     * @param context {@link Context}
     * @param data    授权参数
     */
    public static boolean requestAuth(@NonNull Activity context, @NonNull String data) {
        LOGGER.d(TAG, "requestAjkSwapTicket");
        // A second call before a result arrives reuses the presenter built with the first
        // Activity, not the one passed now.
        if (authPresenter == null) {
            authPresenter = new AuthPresenter(context);
            authPresenter.attach(authAction);
            authPresenter.addRequestAuthAction(authAction);
        }
        // The result is always true; the outcome arrives later through authAction.
        authPresenter.requestAuth(data);
        return true;
    }

    /**
     * 是否支持授权
     *
     * @param key 授权参数
     * @return true:支持授权 false:不支持授权
     */
    public static boolean isSupportAuth(String key) {
        // This and the next three methods only forward to the AuthManager singleton.
        return AuthManager.getInstance().isSupportAuth(key);
    }

    /**
     * 处理授权请求数据
     *
     * @param data 授权参数
     */
    public static void handleRequestAuthData(@NonNull String data) {
        AuthManager.getInstance().handleRequestAuthData(data);
    }

    /**
     * 回调授权结果
     *
     * @param bean 授权返回bean
     */
    public static void callbackAuthTokenFinished(@NonNull ResponseAuthBean bean) {
        AuthManager.getInstance().callbackAuthTokenFinished(bean);
    }

    /**
     * 处理授权返回数据
     *
     * @param data 授权接口的返回数据结果
     */
    public static void handleResponseAuthData(@NonNull String data) {
        AuthManager.getInstance().handleResponseAuthData(data);
    }
    ///////////////////////////////////////////至此为授权登录////////////////////////////////////////

    /**
     * 第三方账号解绑
     *
     * @param context  {@link Context}
     * @param bindType 绑定类型
     */
    public static void requestThirdUnbind(Context context, int bindType) {
        // The presenter is looked up by context key, so it may be the one already cached for this
        // Activity.
        getPresenter(context).unbindThirdParty(bindType);
    }

    /**
     * 指纹验证
     *
     * @param context {@link Activity}
     */
    public static void requestFingerVerify(Activity context, int type) {
        getPresenter(context).verifyFinger(type);
    }

    /**
     * 取消所有的非UI请求
     *
     * @param activity {@link Activity}
     */
    public static void cancelNonUIRequests(Activity activity) {
        // Unsubscribes the presenter cached for this Activity and removes the entry even when the
        // reference was already cleared, so the next request builds a fresh presenter.
        String key = keyOf(activity);

        WeakReference<LoginPresenterManager> ref = presenters.get(key);
        if (ref != null && ref.get() != null) {
            ref.get().unSubscribe();
        }

        presenters.remove(key);
    }

    /**
     * 根据操作码构建请求
     */
    private static Request buildOperateRequest(int operate) {
        return new Request.Builder()
                .setOperate(operate)
                .create();
    }

    /**
     * 保存PPU接口
     */
    public static void savePPU(Context context, String ppuValue) {

        // A null context is logged and ignored; a null ppuValue is passed through as is.
        if (context == null) {
            LOGGER.log("save ppu context is null");
            return;
        }
        UserCenter.getUserInstance(context).setPPU(ppuValue);
    }

    /**
     * 该方法已标记为废弃Use {@link #savePPU}
     */
    @Deprecated
    public static void doSavePPUOperate(Context context, String ppuValue) {
        // Same behaviour as savePPU.
        if (context == null) {
            LOGGER.log("save ppu context is null");
            return;
        }
        UserCenter.getUserInstance(context).setPPU(ppuValue);
    }

    /**
     * 设置金融广告地址
     */
    public static void doSetFinanceAdOperate(Context context, String financeUrl) {
        // A null context is logged and ignored; otherwise the URL is stored through UserCenter.
        if (context == null) {
            LOGGER.log("set finance ad context is null");
            return;
        }
        UserCenter.getUserInstance(context).setFinanceUrl(financeUrl);
    }

    /**
     * 登出接口
     */
    public static void logoutAccount(Context context) {
        if (context == null) {
            LOGGER.log("logout context is null");
            return;
        }
        // Tickets for the passport host, read with an empty bizPath, each become a name-to-value
        // parameter of the logout request; if two tickets share a name, the later one wins.
        final List<TicketBean> ticketBenList = TicketManager.getInstance()
                .getBizPathTickets(context, "", LoginSetting.getPassportHost());
        final Map<String, String> params = new HashMap<>();
        if (ticketBenList != null && !ticketBenList.isEmpty()) {
            for (TicketBean bean : ticketBenList) {
                params.put(bean.getName(), bean.getValue());
            }
        } else {
            //没有ticket时，按bizPath退回使用本地保存的PPU
            if (!TextUtils.isEmpty(LoginSetting.defaultDomainName) && LoginSetting.defaultDomainName
                    .equalsIgnoreCase(
                            "58"
                    )) {
                final String PPU = LoginPrefs.getPPU();
                if (!TextUtils.isEmpty(PPU)) {
                    params.put("PPU", PPU);
                }
            }
        }
        //本地登出
        UserCenter.getUserInstance(context).userLogout();
        LOGGER.log("send request to logout");
        // The remote logout runs on the io scheduler, and the empty Subscriber discards errors, so
        // a failed request is neither retried nor reported.
        Observable.just("").map(new Func1<String, Void>() {
            @Override
            public Void call(String s) {
                LoginApi.postCommonRequest(params);
                LOGGER.log("logout remote done");
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {

            }
        });

    }

    /**
     * 登出接口
     */
    @Deprecated
    public static void doLogoutOperate(Context context) {
        // Deprecated path: clears local user state and tickets but sends no remote logout request.
        if (context == null) {
            LOGGER.log("logout context is null");
            return;
        }
        LOGGER.log("send request to logout");
        UserCenter.getUserInstance(context).userLogout();
        UserCenter.getUserInstance(context).clearTicket();
    }

    /**
     * ppu检查接口
     */
    public static void checkPPU(Context context) {
        if (context == null) {
            LOGGER.log("ppu check context is null");
            return;
        }
        // Accounts that are not logged in are skipped before any task is built.
        if (!isLogin(context)) {
            //非登录账号不需要检查PPU
            LOGGER.log("ppu check has been ignored: only login account need to check ppu");
            return;
        }
        // A check is dropped while the previous task has any status other than FINISHED, including
        // one that was created but has not started running.
        if (null != ppuTask && !ppuTask.getStatus().equals(ConcurrentAsyncTask.Status.FINISHED)) {
            //ppu task已存在并且在运行状态，则忽略本次请求。
            LOGGER.log("ppu check task is already running...");
            return;
        }
        // forceCheck is false on this path; checkPPU(context, true) is the forced variant.
        ppuTask = new ValidatePpuTask(context, false);
        LOGGER.log("send request to update ppu");
        ppuTask.execute(new String[0]);
    }

    /**
     * ppu检查接口
     */
    public static void checkPPU(Context context, boolean forceCheck) {
        if (context == null) {
            LOGGER.log("ppu check context is null");
            return;
        }
        if (!isLogin(context)) {
            //非登录账号不需要检查PPU
            LOGGER.log("ppu check has been ignored: only login account need to check ppu");
            return;
        }
        // Same guard as the one-argument checkPPU: a pending non-forced task causes a forced
        // request to be dropped rather than queued.
        if (null != ppuTask && !ConcurrentAsyncTask.Status.FINISHED.equals(ppuTask.getStatus())) {
            //ppu task已存在并且在运行状态，则忽略本次请求。
            LOGGER.log("ppu check task is already running...");
            return;
        }
        ppuTask = new ValidatePpuTask(context, forceCheck);
        LOGGER.log("send request to update ppu");
        ppuTask.execute(new String[0]);
    }

    /**
     * ppu检查接口
     */
    @Deprecated
    public static void doValidatePPUOperate(Context context) {
        // Behaves the same as checkPPU(context).
        if (context == null) {
            LOGGER.log("ppu check context is null");
            return;
        }
        if (!isLogin(context)) {
            //非登录账号不需要检查PPU
            LOGGER.log("ppu check has been ignored: only login account need to check ppu");
            return;
        }
        if (null != ppuTask && !ppuTask.getStatus().equals(ConcurrentAsyncTask.Status.FINISHED)) {
            //ppu task已存在并且在运行状态，则忽略本次请求。
            LOGGER.log("ppu check task is already running...");
            return;
        }
        ppuTask = new ValidatePpuTask(context, false);
        LOGGER.log("send request to update ppu");
        ppuTask.execute(new String[0]);
    }

    /**
     * isLogin校验接口
     */
    public static boolean isLogin(Context context) {
        // A null context counts as not logged in.
        if (context == null) {
            LOGGER.log("isLogin check context is null");
            return false;
        }
        return UserCenter.getUserInstance(context).isUserLogin();
    }

    /**
     * isLogin校验接口
     */
    @Deprecated
    public static boolean doValidateLoginStatusOperate(Context context) {
        // Same result as isLogin.
        if (context == null) {
            LOGGER.log("isLogin check context is null");
            return false;
        }
        return UserCenter.getUserInstance(context).isUserLogin();
    }

    /**
     * 刷新用户信息
     */
    public static void requestUserInfo(Context context) {
        if (context == null) {
            LOGGER.log("requestUserInfo context is null");
            return;
        }
        // Stores the application context, not the Activity, in the static mContext and uses it to
        // build the basic-info parameters.
        mContext = context.getApplicationContext();
        UserCenter.getUserInstance(context).getBasicInfo(LoginUtils.getBasicInfoParam(mContext));
    }

    /**
     * 刷新用户信息
     */
    @Deprecated
    public static void doGetBasicInfoOperate(Context context) {
        if (context == null) {
            LOGGER.log("requestUserInfo context is null");
            return;
        }
        // Same steps as requestUserInfo, including overwriting mContext.
        mContext = context.getApplicationContext();
        UserCenter.getUserInstance(context).getBasicInfo(LoginUtils.getBasicInfoParam(mContext));
    }

    /**
     * 获取PPU
     */
    @Deprecated
    public static String getPPU(Context context, String domain) {
        // Reads the ticket named "PPU" for the domain; a null context gives "".
        if (context == null) {
            LOGGER.log("get ppu context is null");
            return "";
        }
        return TicketManager.getInstance().getTicket(context, domain, "PPU");
    }

    /**
     * 添加域名获取ticket信息
     */
    public static String getTicket(Context mContext, String domain) {
        // A null context gives "" here; the list-returning getBizPathTicket variants below give
        // null instead.
        if (mContext == null) {
            LOGGER.log("getTicket(Context context, String domain) context is null");
            return "";
        }
        return TicketManager.getInstance().getTicket(mContext, domain);
    }

    /**
     * 添加域名、key获取ticket信息
     */
    public static String getTicket(Context mContext, String domain, String key) {
        if (mContext == null) {
            LOGGER.log("getTicket(Context context, String domain, String key) context is null");
            return "";
        }
        return TicketManager.getInstance().getTicket(mContext, domain, key);
    }

    /**
     * 根据bizPath获取所有ticket信息
     */
    public static List<TicketBean> getBizPathTicket(Context mContext, String bizPath) {
        // A null context returns null, not an empty list, so callers must check for null.
        if (mContext == null) {
            LOGGER.log("getBizPathTicket(Context mContext, String bizPath) context is null");
            return null;
        }
        return TicketManager.getInstance().getTicketList(mContext, bizPath);
    }

    /**
     * 根据bizPath/domain获取所有ticket信息
     */
    public static List<TicketBean> getBizPathTicket(Context mContext, String bizPath, String domain) {
        if (mContext == null) {
            LOGGER.log("getBizPathTicket(Context mContext, String bizPath, String domain) context is null");
            return null;
        }
        return TicketManager.getInstance().getBizPathTicket(mContext, bizPath, domain);
    }

    /**
     * 根据bizPath/domain/key获取ticket
     */
    public static String getBizPathTicket(Context mContext, String bizPath, String domain, String key) {
        // Unlike the String getTicket overloads, this String variant returns null, not "", for a
        // null context.
        if (mContext == null) {
            LOGGER.log("getBizPathTicket(Context mContext, String bizPath, String domain, String key) context is null");
            return null;
        }
        return TicketManager.getInstance().getBizPathTicket(mContext, bizPath, domain, key);
    }

    /**
     * 刷新Cookie信息
     */
    public static void refreshCookieTickets(Context context) {
        if (context == null) {
            LOGGER.log("refreshCookieTickets context is null");
            return;
        }
        // The context is passed weakly so the async cookie sync does not keep it reachable.
        TicketManager.getInstance().syncCookiesAsync(new WeakReference<Context>(context));
    }

    /**
     * 获取加密后的FingerPoint
     */
    @Deprecated
    public static String getFingerPoint() {
        // The fingerprint value from NetWorkFactory is returned encrypted by RsaCryptService.
        return RsaCryptService.encryptString(NetWorkFactory.getFingerPoint());
    }

    /**
     * 获取UserFinger是否打开
     */
    public static boolean getUserFingerEnable() {
        return LoginPrefs.isUserFingerSupport();
    }

    /**
     * 获取MobileFinger是否打开
     */
    public static boolean getMobileFingerEnable() {
        return LoginPrefs.isMobileFingerSupport();
    }

    /**
     * 获取MobileFinger是否开启并录入指纹
     */
    public static boolean getMobileFingerEnrolled(Context ctx) {
        // True only when the device has enrolled fingerprints and UserCenter holds a register
        // token; ctx is not null-checked here.
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(ctx.getApplicationContext());
        return fingerprintManager.hasEnrolledFingerprints() && UserCenter.getUserInstance(ctx).hasRegisterToken();
    }

    /**
     * 获取用户id
     *
     * @param context {@link Context}
     */
    public static String getUserID(Context context) {
        // Each profile getter below returns "" for a null context and otherwise reads UserCenter;
        // the Deprecated twins behave the same.
        if (context == null) {
            LOGGER.log("get uid context is null");
            return "";
        }
        return UserCenter.getUserInstance(context).getUserId();
    }

    @Deprecated
    public static String doGetUserIDOperate(Context context) {
        if (context == null) {
            LOGGER.log("get uid context is null");
            return "";
        }
        return UserCenter.getUserInstance(context).getUserId();
    }

    /**
     * 获取用户名称
     *
     * @param context {@link Context}
     */
    public static String getUserName(Context context) {
        if (context == null) {
            LOGGER.log("get uname context is null");
            return "";
        }
        return UserCenter.getUserInstance(context).getUserName();
    }

    @Deprecated
    public static String doGetUnameOperate(Context context) {
        if (context == null) {
            LOGGER.log("get uname context is null");
            return "";
        }
        return UserCenter.getUserInstance(context).getUserName();
    }

    /**
     * 获取用户昵称
     *
     * @param context {@link Context}
     */
    public static String getNickname(Context context) {
        if (context == null) {
            LOGGER.log("get nickname context is null");
            return "";
        }
        return UserCenter.getUserInstance(context).getUserNickname();
    }

    @Deprecated
    public static String doGetUnicknameOperate(Context context) {
        if (context == null) {
            LOGGER.log("get nickname context is null");
            return "";
        }
        return UserCenter.getUserInstance(context).getUserNickname();
    }

    /**
     * 获取用户手机号码
     *
     * @param context {@link Context}
     */
    public static String getUserPhone(Context context) {
        if (context == null) {
            LOGGER.log("get userphone context is null");
            return "";
        }
        return UserCenter.getUserInstance(context).getUserPhone();
    }

    @Deprecated
    public static String doGetUserPhoneOperate(Context context) {
        if (context == null) {
            LOGGER.log("get userphone context is null");
            return "";
        }
        return UserCenter.getUserInstance(context).getUserPhone();
    }

    /**
     * 获取用户头像
     *
     * @param context {@link Context}
     */
    public static String getUserHeaderImageUrl(Context context) {
        if (context == null) {
            LOGGER.log("get userhead context is null");
            return "";
        }
        return UserCenter.getUserInstance(context).getUserHead();
    }

    @Deprecated
    public static String doGetUserHeadOperate(Context context) {
        if (context == null) {
            LOGGER.log("get userhead context is null");
            return "";
        }
        return UserCenter.getUserInstance(context).getUserHead();
    }

    /**
     * 获取新浪绑定状态
     */
    public static boolean isSinaBound(Context context) {
        // Bind-state getters return false for a null context, so "not bound" and "no context" look
        // the same to callers.
        if (context == null) {
            LOGGER.log("get isQQBound context is null");
            return false;
        }
        return UserCenter.getUserInstance(context).getSinaBindState();
    }

    /**
     * 获取微信绑定状态
     */
    public static boolean isWeChatBound(Context context) {
        if (context == null) {
            LOGGER.log("get isWeChatBound context is null");
            return false;
        }
        return UserCenter.getUserInstance(context).getWxBindState();
    }

    @Deprecated
    public static boolean doGetWXBindStatOperate(Context context) {
        if (context == null) {
            LOGGER.log("get isWeChatBound context is null");
            return false;
        }
        return UserCenter.getUserInstance(context).getWxBindState();
    }

    /**
     * 获取qq绑定状态
     */
    public static boolean isQQBound(Context context) {
        if (context == null) {
            LOGGER.log("get isQQBound context is null");
            return false;
        }
        return UserCenter.getUserInstance(context).getQQBindState();
    }

    @Deprecated
    public static boolean doGetQQBindStatOperate(Context context) {
        if (context == null) {
            LOGGER.log("get isQQBound context is null");
            return false;
        }
        return UserCenter.getUserInstance(context).getQQBindState();
    }

    /**
     * 获取手机绑定状态
     */
    public static boolean isPhoneBound(Context context) {
        if (context == null) {
            LOGGER.log("get isPhoneBound context is null");
            return false;
        }
        return UserCenter.getUserInstance(context).getTelBindState();
    }

    /**
     * 获取性别
     */
    public static int getGender() {
        // Read straight from LoginPrefs; no context is needed.
        return LoginPrefs.getGender();
    }

    @Deprecated
    public static boolean doGetPhoneBindStatOperate(Context context) {
        if (context == null) {
            LOGGER.log("get isPhoneBound context is null");
            return false;
        }
        return UserCenter.getUserInstance(context).getTelBindState();
    }

    // 保存头像和昵称
    public static void doSaveFaceAndNickname(Context context) {
        if (context == null) {
            LOGGER.log("doSaveFaceAndNickname context is null");
            return;
        }
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        ProfileEditController controller = new ProfileEditController((Activity) context);
        // 读取已保存的昵称和头像信息
        controller.updateProfile(LoginPrefs.getUserName(), LoginPrefs.getUserHead(), false);
    }

    public static void clearLog() {
        LOGGER.clearLog();
    }

    /**
     * Application context stored by requestUserInfo and doGetBasicInfoOperate; it is set only
     * there.
     */
    private static Context mContext;

    /**
     * 数据迁移接口
     *
     * @param spMap 需要迁移的数据
     */
    public static void saveValues(Context context, Map<String, Object> spMap) {
        LOGGER.log("sp migration executing...");
        // Entries whose value is null or whose string form is empty are skipped. For example, ""
        // is not saved, while 0 (string "0") is saved.
        for (Map.Entry<String, Object> entry : spMap.entrySet()) {
            Object value = entry.getValue();
            if (value == null || String.valueOf(value).isEmpty()) {
                //value为null或为空时不允许该数据迁移
                LOGGER.log("Invalid data can not be saved:" + entry.getKey());
                continue;
            }
            LoginPrefs.saveValue(entry.getKey(), value);
        }
        // Runs after all writes so UserCenter's in-memory copy reflects the migrated values.
        reloadPreferenceIntoMemory(context);
    }

    public static void reloadPreferenceIntoMemory(Context context) {
        //重新加载用户信息到内存
        UserCenter.getUserInstance(context).loadUserInformationFromPreference();
    }

    /**
     * The map is handed to LoginSetting as is.
     */
    public static void setReqExtendParams(HashMap<String, String> reqExtendParams) {
        LoginSetting.setReqExtendParams(reqExtendParams);
    }

    /**
     * 获取当前已经注册的回调
     *
     * @return 注册的回调，请注意这是一个弱引用
     */
    @Nullable
    public static WeakReference<LoginCallback>[] getRegisteredCallback() {
        synchronized (sLock) {
            // Returns null rather than an empty array when none are registered; otherwise a
            // snapshot taken under the lock, whose references may already be cleared.
            if (callbacks.size() <= 0) {
                return null;
            }

            WeakReference<LoginCallback>[] callbackArr = new WeakReference[callbacks.size()];
            callbacks.toArray(callbackArr);
            return callbackArr;
        }
    }

    public static void setBizPath(String bizPathStr) {
        // Null or empty input is ignored and the previous value kept; the same rule applies to
        // setBizDomain and setBizPathAndDomain.
        if (!StringUtils2.isEmpty(bizPathStr)) {
            LoginSetting.defaultDomainName = bizPathStr;
        }
    }

    public static void setBizDomain(String domain) {
        if (!StringUtils2.isEmpty(domain)) {
            LoginSetting.domainSuffix = domain;
        }
    }

    public static String getBizPath() {
        return LoginSetting.defaultDomainName;
    }

    public static String getBizDomain() {
        return LoginSetting.domainSuffix;
    }

    public static void setBizPathAndDomain(String bizPath, String bizDomain) {
        // Each part is applied independently, so a valid bizDomain is still set when bizPath is
        // empty.
        if (!StringUtils2.isEmpty(bizPath)) {
            LoginSetting.defaultDomainName = bizPath;
        }
        if (!StringUtils2.isEmpty(bizDomain)) {
            LoginSetting.domainSuffix = bizDomain;
        }
    }

    /**
     * 获取登录应用来源
     */
    public static String getLoginAppSource() {
        return LoginSetting.clientType;
    }

    /**
     * 提前获取手机号
     */
    public static void prefetchPhoneInfo(IGatewayCallBack callback) {
        // The three gateway methods delegate to the GatewayManager singleton, and results arrive
        // through IGatewayCallBack.
        GatewayManager.getInstance().prefetchPhone(callback);
    }

    /**
     * 获取手机号信息
     */
    public static void fetchPhoneInfo(GatewayInfoBean bean, IGatewayCallBack callback) {
        GatewayManager.getInstance().fetchPhoneInfo(bean, callback);
    }

    /**
     * 获取网关信息，结果通过回调返回
     */
    public static void fetchGatewayInfo(IGatewayCallBack callback) {
        GatewayManager.getInstance().fetchGatewayInfo(callback);
    }

    /**
     * 从 Intent 中获取 Request
     */
    public static Request getRequest(Intent intent) {
        // Reads the Request from the Intent through LoginDispatcher.
        return LoginDispatcher.getRequest(intent);
    }

    /**
     * Receives gateway and phone info from the GatewayManager calls above.
     */
    public interface IGatewayCallBack {
        void onGatewayCallBack(GatewayInfoBean info);
    }
}
