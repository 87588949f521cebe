/*
 * Builds the JSON payload for each kind of report and hands it to ReporterHelper. Every report
 * method follows the same order: getCommon creates a fresh object of device and app fields, check
 * copies in the delayed parameters kept in mDelayParamObject, then the method adds its own iid and
 * fields and sends the string through reporter, reporterRealTime or reportBury. Because a report's
 * own fields are written last they overwrite a delayed parameter of the same name, and delayed
 * parameters overwrite device fields. One instance, created by instance, sets the static context
 * and parameter store, and its synchronized methods share that instance's monitor.
 */
package com.dortefen.financia.cheetahcore.jrreporter;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.financia.cheetahcore.reporter.ReporterHelper;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class JRReporterControl {

    /**
     * Static but assigned only in the constructor, so it holds the context from the first instance
     * call; JRReporter passes the application context.
     */
    private static Context mContext;

    /**
     * Pairs added by delayCommonParam and merged into every payload by check; reads and writes go
     * through synchronized methods.
     */
    private static JSONObject mDelayParamObject;

    /**
     * Created on the first getCommon call and reused afterwards.
     */
    private static CommonReporter mCommonReporter;

    private static volatile JRReporterControl mSingleInstance;

    /**
     * Double-checked locking on the class; the volatile field makes the constructed instance
     * visible to other threads. Later calls ignore their context argument and return the first
     * instance.
     */
    static JRReporterControl instance(Context context) {

        if (mSingleInstance == null) {
            synchronized (JRReporterControl.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new JRReporterControl(context);
                }
            }
        }
        return mSingleInstance;
    }

    private JRReporterControl(Context context) {
        mContext = context;
        mDelayParamObject = new JSONObject();
    }

    /**
     * reportPermission
     *
     * @param locationStatus
     * @param notificationStatus
     * @param CameraStatus
     * @param addressBookStatus
     * @param AudioStatus
     * @param AlbumStatus
     */
    void reportPermission(boolean locationStatus,
                          boolean notificationStatus,
                          boolean CameraStatus,
                          boolean addressBookStatus,
                          boolean AudioStatus,
                          boolean AlbumStatus
    ) {
        JSONObject commonParam = getCommon();
        // getCommon returns null only when building the common fields threw; the report is then
        // dropped without error, as in every method here.
        if (commonParam == null) {
            return;
        }
        check(commonParam);

        try {
            // Each report method writes its own fixed iid value after check, so it replaces any
            // delayed iid; both network reports share jrnet and both custom reports share
            // jrReportCustom.
            commonParam.put("iid", "jrsttp");
            // Granted (true) is encoded as 0 and denied as 1; the notification key starts with a
            // capital N, unlike locationStatus.
            commonParam.put("locationStatus", locationStatus ? 0 : 1);
            commonParam.put("NotificationStatus", notificationStatus ? 0 : 1);
            commonParam.put("CameraStatus", CameraStatus ? 0 : 1);
            commonParam.put("addressBookStatus", addressBookStatus ? 0 : 1);
            commonParam.put("AudioStatus", AudioStatus ? 0 : 1);
            commonParam.put("AlbumStatus", AlbumStatus ? 0 : 1);
            // Sent through reporterRealTime rather than reporter, as in reportNetFailure,
            // reportCustomRealTime and real-time reportMap calls.
            ReporterHelper.reporterRealTime(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * reportActivityCycleLife
     *
     * @param className
     * @param loadtime
     * @param stayTime
     */
    void reportActivityCycleLife(String className, String loadtime, String stayTime) {
        JSONObject commonParam = getCommon();
        // A report without a class name is dropped; the two times arrive already converted to
        // strings.
        if (commonParam == null || TextUtils.isEmpty(className)) {
            return;
        }
        check(commonParam);
        try {
            commonParam.put("iid", "jrrvc");
            commonParam.put("classn", className);
            commonParam.put("loadt", loadtime);
            commonParam.put("stayt", stayTime);
            ReporterHelper.reporter(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportLeak
     *
     * @param className
     */
    void reportLeak(String className) {
        JSONObject commonParam = getCommon();
        // A null or empty class name sends nothing.
        if (commonParam == null || TextUtils.isEmpty(className)) {
            return;
        }
        check(commonParam);
        try {
            commonParam.put("iid", "jrdllc");
            commonParam.put("className", className);
            ReporterHelper.reporter(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportIncrease
     */
    void reportIncrease() {
        JSONObject commonParam = getCommon();
        if (commonParam == null) {
            return;
        }
        check(commonParam);
        try {
            commonParam.put("iid", "jrInstalled");
            ReporterHelper.reporter(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportPerformance
     */
    void reportPerformance() {
        JSONObject commonParam = getCommon();
        if (commonParam == null) {
            return;
        }
        check(commonParam);
        try {
            commonParam.put("iid", "jrmperf");
            // getCurProcessCpuRate sleeps about 360 ms, so this call blocks its thread for at
            // least that long.
            commonParam.put("memory", JRUtils.getUsedMemoryValue());
            commonParam.put("cpu", JRUtils.getCurProcessCpuRate());
            commonParam.put("traffic", JRUtils.getTraffic());
            ReporterHelper.reporter(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportPush
     *
     * @param funcName
     * @param token
     */
    void reportPush(String funcName, String token) {
        JSONObject commonParam = getCommon();
        if (commonParam == null) {
            return;
        }
        check(commonParam);
        try {
            commonParam.put("iid", "jrrpush");
            commonParam.put("funcn", funcName);
            commonParam.put("token", token);
            ReporterHelper.reporter(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * reportAppLifecycle
     *
     * @param appState
     */
    void reportAppLifecycle(String appState) {
        JSONObject commonParam = getCommon();
        if (commonParam == null || TextUtils.isEmpty(appState)) {
            return;
        }
        check(commonParam);
        try {
            commonParam.put("iid", "jrappr");
            commonParam.put("funch", appState);
            ReporterHelper.reporter(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportNetSuccess
     *
     * @param netUrl
     */
    void reportNetSuccess(String netUrl) {
        JSONObject commonParam = getCommon();
        if (commonParam == null) {
            return;
        }
        check(commonParam);

        try {
            commonParam.put("iid", "jrnet");
            // The URL and a local timestamp are nested under snet as a JSON object.
            JSONObject snetObject = new JSONObject();
            snetObject.put("rqtime", JRUtils.getNowTime());
            snetObject.put("rqurl", netUrl);

            commonParam.put("snet", snetObject);
            ReporterHelper.reporter(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportNetFailure
     *
     * @param code
     * @param netUrl
     */
    void reportNetFailure(String code, String netUrl) {
        JSONObject commonParam = getCommon();
        // Only the code is required; a null or empty URL is still sent.
        if (commonParam == null || TextUtils.isEmpty(code)) {
            return;
        }
        check(commonParam);
        try {
            commonParam.put("iid", "jrnet");
            JSONObject enetObject = new JSONObject();
            enetObject.put("rqtime", JRUtils.getNowTime());
            enetObject.put("rqurl", netUrl);
            enetObject.put("rqcode", code);
            // Unlike snet in reportNetSuccess, enet is stored as the string form of the nested
            // object, so the receiver gets it as an escaped JSON string inside the payload.
            commonParam.put("enet", enetObject.toString());
            ReporterHelper.reporterRealTime(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportCustomEvent
     *
     * @param content
     * @param title
     */
    void reportCustom(String content, String title) {
        JSONObject commonParam = getCommon();
        if (commonParam == null || TextUtils.isEmpty(content)) {
            return;
        }
        check(commonParam);
        try {
            commonParam.put("iid", "jrReportCustom");
            // The content becomes the key with a JR prefix and the title becomes its value, so
            // content pay and title ok add the field JRpay with value ok next to iid
            // jrReportCustom.
            commonParam.put("JR" + content, title);
            ReporterHelper.reporter(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportCustomRealTime
     *
     * @param content
     * @param title
     */
    void reportCustomRealTime(String content, String title) {
        JSONObject commonParam = getCommon();
        if (commonParam == null || TextUtils.isEmpty(content)) {
            return;
        }
        check(commonParam);
        try {
            commonParam.put("iid", "jrReportCustom");
            // Same payload as reportCustom; only the sending call differs.
            commonParam.put("JR" + content, title);
            ReporterHelper.reporterRealTime(commonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportMap
     *
     * @param eventMap
     * @param isReportRealTime
     */
    void reportMap(Map<String, String> eventMap, boolean isReportRealTime) {
        JSONObject commonParam = getCommon();
        // A null or empty map sends nothing.
        if (commonParam == null || eventMap == null || eventMap.isEmpty()) {
            return;
        }
        check(commonParam);

        Iterator<Map.Entry<String, String>> iterator = eventMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            // Each entry has its own try, so an entry that put rejects is skipped and the rest are
            // still added; entries are written after check and so override common and delayed keys
            // of the same name, including iid, which this method never sets.
            try {
                commonParam.put(next.getKey(), next.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The caller's flag alone picks reporterRealTime or reporter for the whole merged payload.
        if (isReportRealTime) {
            ReporterHelper.reporterRealTime(commonParam.toString());
        } else {
            ReporterHelper.reporter(commonParam.toString());
        }
    }

    /**
     * Works like reportMap, but values may be any object that put accepts, no iid is added, and
     * the result always goes through ReporterHelper.reportBury.
     */
    void reportBury(Map<String, Object> customMap) {
        JSONObject commonParam = getCommon();
        if (commonParam == null || customMap == null || customMap.isEmpty()) {
            return;
        }
        check(commonParam);

        Iterator<Map.Entry<String, Object>> iterator = customMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            try {
                commonParam.put(next.getKey(), next.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ReporterHelper.reportBury(commonParam.toString());
    }

    /**
     * check common param
     *
     * @param baseParam
     */
    private synchronized void check(JSONObject baseParam) {
        // Synchronized like delayCommonParam and removeParam, so the key iterator is not used
        // while another thread changes the store.
        Iterator<String> iterator = mDelayParamObject.keys();
        try {
            while (iterator.hasNext()) {
                String next = iterator.next();
                // A key that holds JSONObject.NULL is skipped and never reaches the payload.
                if (mDelayParamObject.isNull(next)) {
                    continue;
                }
                baseParam.put(next, mDelayParamObject.get(next));
            }
        } catch (JSONException e) {
            // A failing put stops the merge at that key; keys copied before it stay in and the
            // report still goes out.
            e.printStackTrace();
        }
    }

    /**
     * Builds a new object on every call so fields added by one report never appear in another; the
     * values come from CommonReporter, mostly read with the stored context.
     */
    private synchronized JSONObject getCommon() {
        if (mCommonReporter == null) {
            mCommonReporter = new CommonReporter();
        }
        try {
            JSONObject commonParam = new JSONObject();
            commonParam.put("osv", mCommonReporter.getOsv());
            commonParam.put("lng", mCommonReporter.getLng(mContext));
            commonParam.put("rtime", mCommonReporter.getRtime());
            commonParam.put("ctime", mCommonReporter.getCtime());
            commonParam.put("apnm", mCommonReporter.getApnm(mContext));
            commonParam.put("dvt", mCommonReporter.getDvt());
            commonParam.put("vpn", mCommonReporter.getVpn());
            commonParam.put("apv", mCommonReporter.getApv(mContext));
            commonParam.put("apNum", mCommonReporter.appNum(mContext));
            commonParam.put("ppi", mCommonReporter.getPpi(mContext));
            commonParam.put("itci", mCommonReporter.getItci(mContext));
            commonParam.put("udid", mCommonReporter.getUdid(mContext));
            commonParam.put("batm", mCommonReporter.getBatm(mContext));
            commonParam.put("bdid", mCommonReporter.getBdid(mContext));
            commonParam.put("mac", mCommonReporter.getMac(mContext));
            commonParam.put("os", mCommonReporter.getOs());
            commonParam.put("root", mCommonReporter.getRoot());
            commonParam.put("nettp", mCommonReporter.getNettp(mContext));
            commonParam.put("timez", mCommonReporter.getTimez());
            commonParam.put("pry", mCommonReporter.getPry());
            commonParam.put("lip", mCommonReporter.getLip());
            commonParam.put("brand", mCommonReporter.getBrand());
            commonParam.put("smlt", mCommonReporter.getSmlt(mContext));
            return commonParam;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * delayCommonParam
     *
     * @param key
     * @param value
     */
    synchronized void delayCommonParam(String key, String value) {

        // Null or empty keys are ignored. With org.json a null value removes an existing key
        // instead of storing it, and a repeated key replaces the earlier value.
        if (TextUtils.isEmpty(key)) return;

        try {
            mDelayParamObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * remove param
     *
     * @param key
     */
    synchronized void removeParam(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Removing a key that is not present changes nothing.
        mDelayParamObject.remove(key);
    }
}
