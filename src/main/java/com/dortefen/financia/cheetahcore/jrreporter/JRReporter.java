/*
 * Static entry point of the reporting library: initJRReporter validates a JRReporterConfig,
 * configures ReporterHelper with its fields, creates the JRReporterControl singleton from the
 * application context and starts the chosen upload strategy. Afterwards every reporting method
 * checks that the singleton exists, throwing if it does not, and forwards its arguments to the
 * matching JRReporterControl method, which builds and sends the JSON payload. initJRReporter
 * therefore has to run before any other call except flush, which goes straight to ReporterHelper.
 * Two methods instead register Android callbacks that report later, as activities and the app
 * change state.
 */
package com.dortefen.financia.cheetahcore.jrreporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dortefen.financia.cheetahcore.reporter.ReporterConfig;
import com.dortefen.financia.cheetahcore.reporter.ReporterHelper;

import java.util.Map;

public class JRReporter {

    /**
     * 上传策略
     */
    public enum UploadStrategy {
        //wifi上传
        UPLOAD_POLICY_WIFI_ONLY,
        //批量上传
        UPLOAD_POLICY_BATCH,
        //间断上传
        UPLOAD_POLICY_INTERVAL,
        UPLOAD_POLICY_DEVELOPMENT,
        UPLOAD_POLICY_WHILE_LAUNCH
    }


    /**
     * Set by initJRReporter and read by every forwarding method; it stays null until then, which
     * is what requireJRReporterControlNonNull tests.
     */
    private static JRReporterControl mJRReporterControl;

    /**
     * The steps run in a fixed order: ReporterHelper is configured first, then the control
     * singleton is created, then UploadStrategyEngineImpl receives the context and
     * config.mStrategy, which is null when the builder never set one. On a second call
     * JRReporterControl.instance hands back the first instance, so its context is not replaced,
     * while ReporterHelper is initialised and a strategy started again.
     */
    public static void initJRReporter(JRReporterConfig config, Context context) {
        // The context is tested first, so a null context throws before the config is touched; a
        // null config fails on isValid() with a NullPointerException too, and isValid rejects an
        // empty client code or file path.
        if (context == null || !config.isValid()) {
            throw new NullPointerException("config is valid, please check config param");
        }

        //init reporter
        ReporterHelper.initReporter(new ReporterConfig.Builder()
                .setChannelId(config.mChannelId)
                .setClientCode(config.mClientCode)
                .setFilePath(config.mFilePath)
                .setBaseUrl(config.mBaseUrl)
                .build());

        //init extension instance
        mJRReporterControl = JRReporterControl.instance(context.getApplicationContext());

        //init upload strategy
        new UploadStrategyEngineImpl().uploadFile(context, config.mStrategy);
    }

    /**
     * 增加公共参数
     *
     * @param key
     * @param value
     */
    public static void delayCommonParam(String key, String value) {
        // Throws rather than dropping the parameter when init has not run; once stored, the value
        // is merged into every later payload until removeParam drops it.
        requireJRReporterControlNonNull();
        mJRReporterControl.delayCommonParam(key, value);
    }

    /**
     * 移除某个参数
     *
     * @param key
     */
    public static void removeParam(String key) {
        requireJRReporterControlNonNull();
        mJRReporterControl.removeParam(key);
    }

    /**
     * 输出缓存的上报文件
     */
    public static void flush() {
        // Unlike the other calls this does not require initJRReporter.
        ReporterHelper.dumpFilesBackcatch();
    }

    /**
     * 在权限申请之后 调用。上报权限 `权限的开关状态`已开启为0，已关闭为1
     *
     * @param locationStatus     ：位置权限
     * @param notificationStatus : 通知权限
     * @param CameraStatus       ：相机权限
     * @param addressBookStatus  :通讯录权限
     * @param AudioStatus        ：录音权限
     * @param AlbumStatus        ：相册权限
     */
    public static void reportPermission(boolean locationStatus,
                                        boolean notificationStatus,
                                        boolean CameraStatus,
                                        boolean addressBookStatus,
                                        boolean AudioStatus,
                                        boolean AlbumStatus) {

        // Each true flag is sent as 0 and each false as 1, so location granted and camera denied
        // give locationStatus 0 and CameraStatus 1.
        requireJRReporterControlNonNull();
        mJRReporterControl.reportPermission(locationStatus,
                notificationStatus,
                CameraStatus,
                addressBookStatus,
                AudioStatus,
                AlbumStatus);
    }

    /**
     * 页面流程（重要页面流）
     *
     * @param application
     */
    public static void reportActivityCycleLife(Application application) {
        // The check happens once, at registration; the callbacks later use the field without
        // checking it again.
        requireJRReporterControlNonNull();

        // Each call registers another callback, so calling this twice reports every pause twice.
        application
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                    // These fields belong to the one callback object and are shared by all
                    // activities, so begin is the creation time of whichever activity was created
                    // last.
                    long begin;
                    long stayTimeStart;
                    long renderTime;

                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        begin = System.currentTimeMillis();
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // For example, created at 1000 ms and resumed at 1250 ms gives renderTime
                        // 250; a resume with no new create, such as returning to an activity,
                        // measures from the last create seen.
                        stayTimeStart = System.currentTimeMillis();
                        // 页面创建到页面激活 时间差
                        renderTime = stayTimeStart - begin;
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        // Stay time runs from the most recent resume to this pause, so resumed at
                        // 1250 and paused at 4250 gives 3000; both numbers are sent as strings
                        // along with the simple class name.
                        long stayTime = System.currentTimeMillis() - stayTimeStart;
                        mJRReporterControl
                                .reportActivityCycleLife(activity.getClass().getSimpleName(),
                                        renderTime + "", stayTime + "");
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    /**
     * 上报内存泄露
     */
    public static void reportLeak(String LeakClassName) {
        requireJRReporterControlNonNull();
        mJRReporterControl.reportLeak(LeakClassName);
    }

    /**
     * 上报安装增量
     */
    public static void reportIncrease() {
        requireJRReporterControlNonNull();
        mJRReporterControl.reportIncrease();
    }

    /**
     * 上报性能信息
     */
    public static void reportPerformance() {
        requireJRReporterControlNonNull();
        // Blocks the caller for at least 360 ms while JRUtils samples CPU time, so a call on the
        // main thread holds it for that long.
        mJRReporterControl.reportPerformance();
    }

    /**
     * 上报push信息
     *
     * @param funcName push通道名称
     * @param token    push 注册token
     */
    public static void reportPush(String funcName, String token) {

        requireJRReporterControlNonNull();
        mJRReporterControl.reportPush(funcName, token);
    }

    /**
     * 上报app生命周期 进入前后台
     *
     * @param foregroundORbackground：前后台
     */
    public static void reportAppLifecycle(String foregroundORbackground) {

        requireJRReporterControlNonNull();
        // An empty state string is dropped by JRReporterControl without error.
        mJRReporterControl.reportAppLifecycle(foregroundORbackground);
    }

    /**
     * 上报正常网络请求
     *
     * @param url
     */
    public static void reportNetSuccess(String url) {

        requireJRReporterControlNonNull();
        mJRReporterControl.reportNetSuccess(url);
    }

    /**
     * 上报错误网络请求 （实时）
     *
     * @param url
     * @param code
     */
    public static void reportNetFailure(String code, String url) {

        // The code comes first here, unlike the javadoc order; JRReporterControl drops the report
        // when the code is empty but sends it with an empty URL.
        requireJRReporterControlNonNull();
        mJRReporterControl.reportNetFailure(code, url);
    }

    /**
     * 自定义事件上报 代表业务含义，会自动加上"JR"这个开头 使用于非实时的上报
     *
     * @param content    上报内容
     * @param customName 标志位
     */
    public static void reportCustom(String content, String customName) {

        requireJRReporterControlNonNull();
        // JRReporterControl prefixes content with JR and uses the result as the JSON key, with
        // customName as the value; empty content is dropped.
        mJRReporterControl.reportCustom(content, customName);
    }

    /**
     * 实时自定义事件上报
     *
     * @param content
     * @param customName
     */
    public static void reportCRT(String content, String customName) {

        requireJRReporterControlNonNull();
        // Builds the same payload as reportCustom but sends it through
        // ReporterHelper.reporterRealTime.
        mJRReporterControl.reportCustomRealTime(content, customName);
    }

    /**
     * 自定义事件上报，可用于多个上报
     *
     * @param customMap
     * @param isRealTime
     */
    public static void reportMap(Map<String, String> customMap, boolean isRealTime) {

        requireJRReporterControlNonNull();
        // Map entries are written after the common and delayed parameters, so they override keys
        // of the same name; a null or empty map sends nothing.
        mJRReporterControl.reportMap(customMap, isRealTime);
    }

    /**
     * 公共埋点的
     *
     * @param customMap
     */
    public static void reportBury(Map<String, Object> customMap) {

        requireJRReporterControlNonNull();
        mJRReporterControl.reportBury(customMap);
    }

    /**
     * 监听App状态
     *
     * @param context
     */
    public static void reportAppState(Context context) {

        requireJRReporterControlNonNull();

        // A null context throws here. If the application context is not an Application, nothing is
        // registered and no error is raised.
        Context application = context.getApplicationContext();
        if (application instanceof Application) {
            ((Application) application)
                    .registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter());
            application.registerComponentCallbacks(new ComponentCallbackAdapter());
        }
    }

    /**
     * Guard used by every public method except flush; the NullPointerException signals that
     * initJRReporter has not run.
     */
    private static void requireJRReporterControlNonNull() {

        if (mJRReporterControl == null) {
            throw new NullPointerException("you should initJRReporter");
        }
    }
}
