/*
 * Registers the login SDK once per process. register copies values from a LoginConfig into static
 * LoginSetting state, then runs eight InitStep objects in array order on the calling thread,
 * followed by an AuthAppInitTask. A static flag makes every later register call skip all of that
 * and only notify the optional RegisterCallback. LoginConfig is a chainable builder whose fields
 * the steps read directly. Its inject methods instead install implementations into static bridges
 * at the moment they are called, independent of register. Other code checks readiness through
 * isInitialized or checkSdkInitialized, and reads the configured logo through getLogoResId.
 */
package com.dortefen.loginsdk.external;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.base.external.SLoginClient;
import com.dortefen.loginsdk.base.log.SLog;
import com.dortefen.loginsdk.internal.AuthAppInitTask;
import com.dortefen.loginsdk.internal.ComponentFactoryInitTask;
import com.dortefen.loginsdk.internal.DeviceInfoInitTask;
import com.dortefen.loginsdk.internal.InitStep;
import com.dortefen.loginsdk.internal.LogInitTask;
import com.dortefen.loginsdk.internal.SdkInitTask;
import com.dortefen.loginsdk.internal.SharedPrefsInitTask;
import com.dortefen.loginsdk.internal.SoterInitTask;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.ProtocolBean;
import com.dortefen.loginsdk.router.ComponmentFactory;
import com.dortefen.loginsdk.thirdapi.faceapi.FaceVerifyBridge;
import com.dortefen.loginsdk.thirdapi.faceapi.IFaceVerify;
import com.dortefen.loginsdk.thirdapi.qqauth.IQQAuth;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthBridge;
import com.dortefen.loginsdk.thirdapi.weiboauth.IWeiboAuth;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuthBridge;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.wblog.WLog;

import java.util.ArrayList;

public class LoginSdk {

    /**
     * 表明 SDK 的初始化状态
     */
    private static Boolean initialized = false;
    /**
     * Stays -1 until step 3 of the first register copies config.logoResId into it. That value is 0
     * when setLogoResId was never called. Request.Builder treats both -1 and 0 as "no SDK-wide
     * logo" and falls back to its own drawable.
     */
    private static int logoResId = -1;

    /**
     * 注册 SDK
     *
     * @param context SDK 上下文对象
     * @param config  配置对象
     */
    public static void register(@NonNull final Context context, final LoginConfig config) {
        // Passing a null callback means a repeat registration is only logged and nobody is
        // notified.
        register(context, config, null);
    }

    /**
     * 注册 SDK
     *
     * @param context  SDK 上下文对象
     * @param config   配置对象
     * @param callback 已初始化时的回调
     */
    public static void register(@NonNull final Context context,
                                final LoginConfig config,
                                final RegisterCallback callback) {
        Log.i("LOGIN_SDK", "******************PASSPORT register******************");
        // WLog.init runs on every call, including repeat ones, because it comes before the
        // initialized check.
        WLog.init(context);
        // On a repeat call the new config is ignored entirely. Settings from the first
        // registration stay in force, and only the callback and a log line mark the skipped call.
        if (initialized) {
            if (callback != null) {
                callback.onInitialized();
            }
            LOGGER.log("skip register");
            return;
        }

        // The flag is set before any step runs. A step that returns false still leaves the SDK
        // reported as initialized, since failures below are only logged. A nested register call
        // made from inside a step would also take the skip branch above.
        initialized = true;
        // Only the application context is kept in the static field, so a shorter-lived context
        // passed in, such as an Activity, is not held by LoginSetting.
        LoginSetting.appContext = context.getApplicationContext();
        // config must be non-null; it is dereferenced from here on. The environment is applied
        // before any step runs, so every step already sees it.
        LoginSetting.setEnvironment(config.environment);

        // The index order of this array is the execution order of the loop below.
        InitStep[] steps = new InitStep[8];
        // logLevel defaults to 0 and logger may be null when the corresponding setters were never
        // called.
        steps[0] = new LogInitTask(context.getPackageName(), config.logger, config.logLevel);
        // Both location strings are null unless setLocationInfo was called.
        steps[1] = new SharedPrefsInitTask(context, config.locationLat, config.locationLng);
        steps[2] = new SdkInitTask(context);
        // Copies plain config values into LoginSetting and always reports success.
        steps[3] = new InitStep() {
            @Override
            public boolean process(Context context) {
                // The config fields map to LoginSetting members with different names, and these
                // exact pairings must be kept when editing: needRegisterWrite goes to debugMode,
                // needRegisterWriteSyncWeiXin to offlineMode, thirdLoginViewIsShow to
                // setSdkEnabled, loginSpecialTip to setSessionId, and gatewayLoginAppId to
                // sessionToken.
                LoginSetting.setWechatAppId(config.thirdLoginConfig);
                LoginSetting.debugMode = config.needRegisterWrite;
                LoginSetting.offlineMode = config.needRegisterWriteSyncWeiXin;
                LoginSdk.logoResId = config.logoResId;
                LoginActionLog.setLoginActionLog(config.loginActionLog);
                LoginSetting.setSdkEnabled(config.thirdLoginViewIsShow);
                LoginSetting.setSessionId(config.loginSpecialTip);
                LoginSetting.sessionToken = config.gatewayLoginAppId;

                // A null or empty appName or appId leaves the existing LoginSetting values
                // untouched instead of clearing them.
                if (!TextUtils.isEmpty(config.appName)) {
                    LoginSetting.APP_NAME = config.appName;
                }
                if (!TextUtils.isEmpty(config.appId)) {
                    LoginSetting.APP_ID = config.appId;
                }
                // bizPath and bizDomain are tested with StringUtils2.isBlank rather than
                // TextUtils.isEmpty. When the test fails, the defaults already in LoginSetting
                // remain.
                if (!StringUtils2.isBlank(config.bizPath)) {
                    LoginSetting.defaultDomainName = config.bizPath;
                }
                if (!StringUtils2.isBlank(config.bizDomain)) {
                    LoginSetting.domainSuffix = config.bizDomain;
                }
                if (!TextUtils.isEmpty(config.productId)) {
                    // One productId feeds two settings. For example, "abc" yields clientType
                    // "abc-android" and appKey "abc".
                    LoginSetting.clientType = config.productId + "-android";
                    LoginSetting.appKey = config.productId;
                }
                // 初始化协议信息
                ArrayList<ProtocolBean> protocols;
                // A null or empty list falls back to two built-in entries, the usage agreement
                // first and the privacy policy second, in that order.
                if (config.protocols != null && config.protocols.size() > 0) {
                    protocols = config.protocols;
                } else {
                    protocols = new ArrayList<>();
                    ProtocolBean agreementBean = new ProtocolBean();
                    agreementBean.protocolName = "《使用协议》";
                    agreementBean.protocolLink = "https://static.portal.example/ucenter/my/html/announcement.html";
                    ProtocolBean privacyBean = new ProtocolBean();
                    privacyBean.protocolName = "《隐私政策》";
                    privacyBean.protocolLink = "https://static.portal.example/ucenter/my/html/privacypolicy.html";
                    protocols.add(agreementBean);
                    protocols.add(privacyBean);
                }
                LoginSetting.setProtocols(protocols);
                // 初始化授权登录应用列表
                LoginSetting.setExcludedPages(config.authLoginAppIds);
                // authLoginAppIds may be null here when setAuthLoginAppIds was never called; it is
                // passed through as is.
                LoginSetting.setLoginEnabled(config.loginRelyOnUserInfo);
                return true;
            }
        };
        // fingerVerifyEnable defaults to true in LoginConfig.
        steps[4] = new SoterInitTask(context, config.fingerVerifyEnable);
        // componentFactory is null unless setCustomComponment was called.
        steps[5] = new ComponentFactoryInitTask(config.componentFactory);
        // gatewayLoginAppId is used twice: step 3 stores it as LoginSetting.sessionToken, and it
        // is handed to this task too.
        steps[6] = new DeviceInfoInitTask(config.gatewayLoginAppId);
        // Runs last. It connects the base module's static hooks to this module: SLog debug output
        // is forwarded to LOGGER, and SLoginClient user-ID and PPU lookups are answered by
        // LoginClient.
        steps[7] = new InitStep() {
            @Override
            public boolean process(Context context) {
                SLog.inject(new SLog.SLogBridge() {
                    @Override
                    public void d(String TAG, String msg) {
                        LOGGER.d(TAG, msg);
                    }

                    @Override
                    public void d(String tag, String msg, Throwable tr) {
                        LOGGER.d(tag, msg, tr);
                    }
                });

                SLoginClient.inject(new SLoginClient.LoginClientBridge() {
                    @Override
                    public String getUserID(Context context) {
                        return LoginClient.getUserID(context);
                    }

                    @Override
                    public String getPPU(Context context, String defaultString) {
                        return LoginClient.getPPU(context, defaultString);
                    }
                });
                return true;
            }
        };

        // A step returning false is only logged. The remaining steps still run and no exception
        // reaches the caller. For the two anonymous steps, toString shows only a generated class
        // name.
        for (InitStep processor : steps) {
            LOGGER.log("call processor:" + processor.toString());
            if (!processor.process(context)) {
                LOGGER.log("init failed " + processor.toString());
            }
        }

        /*
         * 执行授权初始化任务
         */
        new AuthAppInitTask().process(context);

        // AuthAppInitTask runs outside the array, after all eight steps, and its result is not
        // checked.
        LOGGER.log("init completed");
        Log.i("LOGIN_SDK", "******************PASSPORT INIT COMPLETED******************");
        Log.i("LOGIN_SDK", "          VERSION_NAME:2.1.8.3");
        Log.i("LOGIN_SDK", "          BUILD_TIME:  2019-09-02 19:28");
        Log.i("LOGIN_SDK", "          IS_DEBUG:    false");
        Log.i("LOGIN_SDK", "******************PASSPORT******************");
    }

    /**
     * 检查 SDK 是否已初始化
     */
    public static void checkSdkInitialized() {
        // Guard for entry points that need a registered SDK; it throws IllegalStateException
        // instead of returning.
        if (!isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call LoginSdk.register() first.");
        }
    }

    /**
     * 判断 SDK 是否已初始化
     *
     * @return true 已初始化
     * false 未初始化
     */
    public static synchronized boolean isInitialized() {
        // True from the moment the first register call sets the flag, which is before its steps
        // have finished.
        return initialized;
    }

    /**
     * Returns -1 before registration. After registration it returns whatever LoginConfig held,
     * which is 0 if setLogoResId was never called.
     */
    public static int getLogoResId() {
        return logoResId;
    }

    /**
     * A callback for LoginSdk registration events.
     */
    public interface RegisterCallback {
        /**
         * Called when register is skipped because the SDK is already initialized.
         */
        void onInitialized();
    }

    /**
     * A config for LoginSdk registration.
     */
    public static final class LoginConfig {
        /**
         * Fields are package-private or private. register still reads the private ones, because a
         * nested class's private members are accessible anywhere inside LoginSdk.
         */
        int logLevel = 0;
        ILogger logger;
        String locationLat;
        String locationLng;
        String thirdLoginConfig;
        int logoResId;
        ILoginAction loginActionLog;
        /**
         * Defaults to true, so the entry stays visible unless explicitly turned off.
         */
        private boolean thirdLoginViewIsShow = true; // 三方登录入口是否显示,TRUE：显示,FALSE：不显示
        boolean fingerVerifyEnable = true;
        ComponmentFactory componentFactory;
        private String gatewayLoginAppId = null; // 融合登录需要的appId
        String appName;
        ArrayList<ProtocolBean> protocols;
        boolean autoLoginEnabled = false;
        ArrayList<String> authLoginAppIds;
        private String appId;
        private String loginSpecialTip = null;
        /**
         * Defaults to the online environment. It is applied by LoginSetting.setEnvironment before
         * the init steps.
         */
        private Environment environment = Environment.ENVIRONMENT_ONLINE;
        boolean loginRelyOnUserInfo = false;
        String productId;

        String bizPath;
        String bizDomain;
        String thirdPartyLoginKey;
        String thirdPartyLoginSecret;
        String defaultString = "";
        /**
         * Copied to LoginSetting.offlineMode by step 3.
         */
        boolean needRegisterWriteSyncWeiXin = false; // 注册和完善信息是否同步微信，默认false
        /**
         * Copied to LoginSetting.debugMode by step 3.
         */
        boolean needRegisterWrite = false;

        /**
         * 设置产品线
         */
        public LoginConfig setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 三方登录配置
         */
        public LoginConfig setThirdLoginConfig(String thirdLoginConfig) {
            this.thirdLoginConfig = thirdLoginConfig;
            return this;
        }

        /**
         * 设置日志级别
         */
        public LoginConfig setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * 设置日志接管
         *
         * @param logger 日志接管对象 {@link ILogger}
         */
        public LoginConfig setLogger(ILogger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * 设置位置信息
         */
        public LoginConfig setLocationInfo(String locationLat, String locationLng) {
            this.locationLat = locationLat;
            this.locationLng = locationLng;
            return this;
        }

        /**
         * 设置logo资源
         */
        public LoginConfig setLogoResId(int logoResId) {
            // 0 or -1 here means Request.Builder keeps its own logo; any other value overrides
            // every request's logo once registered.
            this.logoResId = logoResId;

            return this;
        }

        /**
         * 设置登录相关操作的埋点
         */
        public LoginConfig setLoginActionLog(ILoginAction loginActionLog) {
            this.loginActionLog = loginActionLog;
            return this;
        }

        /**
         * 是否需要指纹校验
         */
        public LoginConfig setFingerVerifyEnable(boolean fingerVerifyEnable) {
            this.fingerVerifyEnable = fingerVerifyEnable;
            return this;
        }

        /**
         * 注册和完善信息是否同步微信，默认false
         */
        public LoginConfig setNeedRegisterWriteSyncWeiXin(boolean needRegisterWriteSyncWeiXin) {
            this.needRegisterWriteSyncWeiXin = needRegisterWriteSyncWeiXin;
            return this;
        }

        /**
         * 是否显示三方登录入口，TRUE：显示，FALSE：不显示
         */
        public LoginConfig setThirdLoginViewIsShow(boolean thirdLoginViewIsShow) {
            this.thirdLoginViewIsShow = thirdLoginViewIsShow;
            return this;
        }

        /**
         * 是否需要注册完善信息，默认false
         */
        public LoginConfig setNeedRegisterWrite(boolean needRegisterWrite) {
            this.needRegisterWrite = needRegisterWrite;
            return this;
        }

        /**
         * 自定义组件
         */
        public LoginConfig setCustomComponment(ComponmentFactory componentFactory) {
            this.componentFactory = componentFactory;
            return this;
        }

        /**
         * 设置登录特殊提示
         */
        public LoginConfig setLoginSpecialTip(String loginSpecialTip) {
            this.loginSpecialTip = loginSpecialTip;
            return this;
        }

        /**
         * 设置业务路径
         */
        public LoginConfig setBizPath(String bizPath) {
            this.bizPath = bizPath;
            return this;
        }

        /**
         * 设置业务域名
         */
        public LoginConfig setBizDomain(String domainSuffix) {
            this.bizDomain = domainSuffix;
            return this;
        }

        /**
         * 融合登录需要的appId
         */
        public LoginConfig setGatewayLoginAppId(String gatewayLoginAppId) {
            this.gatewayLoginAppId = gatewayLoginAppId;
            return this;
        }

        /**
         * 设置应用名称
         */
        public LoginConfig setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * 设置协议名称及链接
         */
        public LoginConfig setProtocols(ArrayList<ProtocolBean> protocols) {
            this.protocols = protocols;
            return this;
        }

        /**
         * 设置授权登录应用列表
         */
        public LoginConfig setAuthLoginAppIds(ArrayList<String> authLoginAppIds) {
            this.authLoginAppIds = authLoginAppIds;
            return this;
        }

        /**
         * 设置应用ID
         */
        public LoginConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 设置登录是否依赖于登录结果接口获取的用户信息
         */
        public LoginConfig setIsLoginRelyOnUserInfo(boolean loginRelyOnUserInfo) {
            this.loginRelyOnUserInfo = loginRelyOnUserInfo;
            return this;
        }

        /**
         * 注入 QQ 授权实现
         */
        public LoginConfig injectQQAuth(IQQAuth auth) {
            // The inject methods act immediately on static bridges rather than being stored in the
            // config. The implementation is installed even if this config is never passed to
            // register, and a later injection replaces an earlier one.
            QQAuthBridge.setQQAuth(auth);
            return this;
        }

        /**
         * 注入微信授权实现
         */
        public LoginConfig injectWxAuth(IWXAuth auth) {
            WXAuthBridge.setWXAuth(auth);
            return this;
        }

        /**
         * 注入人脸校验实现
         */
        public LoginConfig injectFaceVerify(IFaceVerify verify) {
            FaceVerifyBridge.setFaceVerify(verify);
            return this;
        }

        /**
         * 注入微博授权实现
         */
        public LoginConfig injectWeiboAuth(IWeiboAuth weiboAuth) {
            WeiboSignInAuth.inject(weiboAuth);
            return this;
        }

        /*
         * 设置登录环境
         */
        public LoginConfig setLoginEnvirment(Environment environment) {
            // Only the last value set before register matters, since repeat registrations ignore
            // the config.
            this.environment = environment;
            return this;
        }
    }

    /**
     * 登录环境枚举
     */
    public enum Environment {
        ENVIRONMENT_ONLINE, // 线上环境
        ENVIRONMENT_OFFLINE, // 线下环境
        ENVIRONMENT_INTEGRATED // 融合环境
    }
}
