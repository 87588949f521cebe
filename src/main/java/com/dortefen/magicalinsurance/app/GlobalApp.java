/*
 * Application class whose setup first initialises the shared context, utility and key-value
 * libraries, then runs the remaining steps only in the main process. The main-process path adapts
 * screen density, sets up routing, the activity stack and lifecycle logging, stores HTTP header
 * values and starts the log reporter. It then schedules a background task that sets up the login
 * config, leak detection, the crash handler, Bugly and toast gravity. stringBuilder and
 * logCollectTag are shared with ActivityLiftCallBackUtils: text is buffered until initJRReporter
 * turns the flag on and sends the buffer.
 */
package com.dortefen.magicalinsurance.app;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.service.PatchResult;
import com.tordavex.sdk.TordaVex;
import com.tordavex.sdk.loader.TordaVexApplicationLike;
import com.tordavex.sdk.server.callback.RollbackCallBack;
import com.tordavex.sdk.tinker.callback.ResultCallBack;
import com.dortefen.financia.cheetahcore.activitystackmanager.CheetahStackManager;
import com.dortefen.financia.cheetahcore.contextlib.CApp;
import com.dortefen.financia.cheetahcore.jrreporter.JRReporter;
import com.dortefen.financia.cheetahcore.jrreporter.JRReporterConfig;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.loglib.CLog;
import com.dortefen.financia.cheetahcore.picturelib.ClideFactory;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseApplication;
import com.dortefen.financia.cheetahextension.utils.APKVersionCodeUtils;
import com.dortefen.financia.cheetahextension.utils.AppUtils;
import com.dortefen.financia.cheetahextension.utils.CrashUtils;
import com.dortefen.financia.cheetahextension.utils.DeviceUtils;
import com.dortefen.financia.cheetahextension.utils.MetaDataUtils;
import com.dortefen.financia.cheetahextension.utils.ProcessUtils;
import com.dortefen.financia.cheetahextension.utils.Utils;
import com.dortefen.magicalinsurance.R;
import com.dortefen.magicalinsurance.biz_common.constants.SPConstants;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.biz_common.sdk.ExtensionHub;
import com.dortefen.magicalinsurance.login.manager.LoginSdkConfig;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class GlobalApp extends BaseApplication {

    /**
     * Static buffer of early log text; ActivityLiftCallBackUtils appends to it while logCollectTag
     * is false.
     */
    public static StringBuilder stringBuilder = new StringBuilder();
    private static boolean logCollectTag = false;

    /**
     * There is one worker thread, so tasks scheduled here run one at a time in the order they were
     * submitted.
     */
    private ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "Moneybox-App-Thread-%d");
        }
    });

    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            initInThread();
        }
    };

    /**
     * Set at the start of setup to the wall-clock time in milliseconds.
     */
    public static long startTime = 0;
    //Part-4:Tinker热修复
    private ApplicationLike tinkerApplicationLike;

    private String channelId() {
        return "default";
    }

    private String apiVersion() {
        return APKVersionCodeUtils.getVerName();
    }

    private String osVersion() {
        return DeviceUtils.getSDKVersionCode() + "";
    }

    private String shortVersion() {
        return APKVersionCodeUtils.getVerName();
    }

    @Override
    protected void setup() {
        startTime = System.currentTimeMillis();
        stringBuilder.append("GlobalApp init once...");
        CApp.init(this);
        Utils.init(this);
        KV.init(this);
        // Must follow the three init calls above, because the main-process steps use
        // CApp.getApp(), Utils.getApp() and KV.
        initMainProcess();
    }

    /**
     * 保证只在主进程执行
     */
    private void initMainProcess() {
        // Other processes, such as LeakCanary's analyzer, use this Application class but have a
        // different process name, so they stop here.
        if (!TextUtils.equals(getPackageName(), ProcessUtils.getCurrentProcessName())) {// 等于主进程名 继续执行否则return
            return;
        }
        // With the default 375 dp design width in portrait, a screen 1080 pixels wide gets density
        // 1080/375 = 2.88 and densityDpi (int) 460.8 = 460.
        ScreenUtils.screenAdapt(this);
        initRouter();
        CheetahStackManager.init(CApp.getApp());
        // Registered before any activity starts, so the foreground count begins at zero.
        registerActivityLifecycleCallbacks(new ActivityLiftCallBackUtils());
        initImageLoader();
        initHeader();
        initJRReporter();
        // The SDK setup in initInThread runs 100 ms later on the worker thread instead of the main
        // thread.
        initAsync();
        DeviceIdSDK.init(CApp.getApp(), ExtensionHub.APP_ID_DEVICE_SDK, "");
    }

    private void initAsync() {
        executorService.schedule(initTask, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * 在子线程中初始化
     */
    private void initInThread() {
        // 初始化第三方sdk
        initFuncSDKs();
        //登录sdk 参数初始化
        LoginSdkConfig.initLoginConfig(this);
        // 申请LeakCanary
        initLeakCanary();
        // 捕获崩溃
        initCrash();
        //Bugly
        initBugly();
        //初始化框架及项目主题
        initTheme();
    }


    /**
     * 私有化服务采用日志组件 初始化
     */
    private void initJRReporter() {
        //初始化基础信息
        CLog.init(false);
        // Turned on before the reporter is built, so from here on lifecycle text goes to the
        // reporter instead of the buffer.
        setLogCollectTag(true);
        JRReporter.initJRReporter(new JRReporterConfig.Builder()
                        .setFilePath(getFilesDir().getAbsolutePath())
                        .setBaseUrl(Api.LOG_URL)
                        .setClientCode("magicalinsurance")
                        .build()
                , this);
        // Sends the buffered text under one tag: the startup marker plus any lifecycle lines
        // appended while the flag was false.
        JRReporter.reportCRT("GlobalApp_init_once", stringBuilder.toString());
    }

    /**
     * 设置主题
     */
    private void initTheme() {
        //统一设置Toast显示的位置
        CToast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Installs leak detection only when not running inside LeakCanary's own analyzer process.
     */
    private void initLeakCanary() {
        //初始化内存泄漏检测
        if (LeakCanary.isInAnalyzerProcess(Utils.getApp())) {
            return;
        }
        LeakCanary.install(Utils.getApp());
    }


    /**
     * 初始化图片加载库
     */
    private void initImageLoader() {
        ClideFactory.init(Utils.getApp(), R.mipmap.image_error);
    }

    /**
     * 崩溃处理 暂定 发生未获取的异常直接重启
     */
    private void initCrash() {
        // Each crash passed to this listener relaunches the app through AppUtils.
        CrashUtils.init(new CrashUtils.OnCrashListener() {
            @Override
            public void onCrash(Throwable crashInfo) {
                AppUtils.relaunchApp();
            }
        });
    }

    /**
     * 初始化Bugly
     */
    private void initBugly() {
        // Marks this device as a non-development device before initialising; the app id is read
        // from the app meta-data key bugly_appid.
        CrashReport.setIsDevelopmentDevice(this, false);
        CrashReport.initCrashReport(this, MetaDataUtils.getMetaDataInApp("bugly_appid"), false);
    }

    /**
     * 初始化http的header
     */
    private void initHeader() {
        // Stores the header fields in the device key-value store; the channel is fixed at
        // "default", and the version and short version both use the APK version name.
        KV.getInstance(SPConstants.SP_DEVICE).put(SPConstants.CLIENT_CODE, "magicalinsurance");
        KV.getInstance(SPConstants.SP_DEVICE).put(SPConstants.CHANNEL_ID, channelId());
        KV.getInstance(SPConstants.SP_DEVICE).put(SPConstants.API_VERSION, apiVersion());
        KV.getInstance(SPConstants.SP_DEVICE).put(SPConstants.OS_VERSION, osVersion());
        KV.getInstance(SPConstants.SP_DEVICE).put(SPConstants.SHORT_VERSION, shortVersion());
        KV.getInstance(SPConstants.SP_DEVICE).put(SPConstants.SOURCE, "Android");
    }

    /**
     * 初始化三方
     */
    private void initFuncSDKs() {
        ExtensionHub.initPriority(Utils.getApp());
    }

    private void initFPush() {
    }

    /**
     * 初始化ARouter
     */
    private void initRouter() {
        ARouter.init(Utils.getApp());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Each low-memory callback also triggers a performance report.
        JRReporter.reportPerformance();
    }

    /**
     * Sets up the patch SDK with hourly patch fetches, rollback and restart while the screen is
     * off, and result and rollback callbacks that only log, then requests a patch update.
     */
    private void initTinker() {
        // 我们可以从这里获得Tinker加载过程的信息
        tinkerApplicationLike = TordaVexApplicationLike.getTordaVexApplicationLike();
        // 初始化TinkerPatch SDK
        TordaVex.init(tinkerApplicationLike)
                .reflectPatchLibrary()
                .setPatchRollbackOnScreenOff(true)
                .setPatchRestartOnSrceenOff(true)
                .setFetchPatchIntervalByHours(1)
                .setPatchResultCallback(new ResultCallBack() {
                    @Override
                    public void onPatchResult(PatchResult patchResult) {
                        Log.i("Tinker", ">>>> onPatchResult");
                    }
                })
                .setPatchRollbackOnScreenOff(true)
                .setPatchRollBackCallback(new RollbackCallBack() {

                    @Override
                    public void onPatchRollback() {
                        Log.i("Tinker", ">>>> onPatchRollback");
                    }
                });

        TordaVex.with().fetchPatchUpdate(true);
    }


    /**
     * Read by ActivityLiftCallBackUtils on every lifecycle callback to choose between reporting
     * and buffering.
     */
    public static boolean isLogCollectTag() {
        return logCollectTag;
    }

    public static void setLogCollectTag(boolean logCollectTag) {
        GlobalApp.logCollectTag = logCollectTag;
    }
}
