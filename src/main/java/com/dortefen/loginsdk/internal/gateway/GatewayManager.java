/*
 * Runs the phone-number login steps through one shared manager. After init stores a context and
 * app id, each public request is queued as a Message on a handler bound to the main looper, spaced
 * per kind by computeSendTime under lock. When a message comes due, the handler gives the matching
 * ianus call (canQuikLogin, quickLogin or checkPhoneNumber) to TaskExecutor. The ianus callback
 * builds a GatewayInfoBean from the code, message, extra bundle and decoded encData, reports it,
 * and posts the caller's callback through TaskExecutor.post. Only the prefetch result is kept in
 * cachedInfo, which getPhone and getOperatorName read and clearCache drops.
 */
package com.dortefen.loginsdk.internal.gateway;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.task.NamedTask;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayManager {

    private final static String TAG = "GatewayManager";

    /**
     * What codes for the three request kinds, which MessageHandler switches on. Each kind has its
     * own last*Time slot, so the spacing of one kind never delays the others.
     */
    private final static int MSG_PREFETCH = 0;
    private final static int MSG_FETCH_PHONE = 1;
    private final static int MSG_FETCH_GATEWAY = 2;

    /**
     * Minimum gap in milliseconds between two sends of the same kind, on the uptimeMillis clock
     * that sendMessageAtTime uses.
     */
    private final static int DELAY_MS = 200;

    /**
     * Holds the last prefetch result only. It is written on whatever thread ianus calls back on
     * and read by getPhone and getOperatorName from any thread, hence volatile. It is null until a
     * prefetch completes, and again after clearCache.
     */
    private volatile GatewayInfoBean cachedInfo;

    /**
     * Every public request checks this gate. A later init with a null context or an empty id
     * resets it to false but leaves the earlier context and id in place.
     */
    private volatile boolean initialized = false;

    private String gatewayAppId = null;

    private Context mContext;
    /**
     * Passed unchanged as the last argument to every ianus call.
     */
    private int maxRetry = 3;


    /**
     * Uptime of the last scheduled send for each kind. These are read and advanced only inside
     * synchronized(lock), so two callers cannot get the same slot.
     */
    private long lastPrefetchTime = 0;
    private long lastFetchPhoneTime = 0;
    private long lastFetchGatewayTime = 0;

    private final Object lock = new Object();

    /**
     * Wall-clock time of the previous prefetch handling, used only to log the gap between
     * prefetches.
     */
    private long lastHandleTime = 0;


    private IanusV2 ianus = new IanusV2();

    private MessageHandler handler;

    private GatewayManager() {

        // Because the handler is bound to the main looper, every queued request is dispatched on
        // the main thread, whatever thread called the public method.
        handler = new MessageHandler(this, Looper.getMainLooper());

    }

    /**
     * The nested holder class delays creating the instance until getInstance first touches it, and
     * class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        public final static GatewayManager instance = new GatewayManager();
    }

    public static GatewayManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getPhone() {
        if (cachedInfo != null) {
            return cachedInfo.getPhone();
        }

        return null;
    }

    /**
     * Turns the cached integer operator code into a display name through operatorName, or returns
     * null when nothing is cached.
     */
    public String getOperatorName() {
        if (cachedInfo != null) {
            return operatorName(cachedInfo.getOperator());
        }

        return null;
    }


    /**
     * Must succeed before any request will run. It only stores the values and makes no ianus call.
     */
    public void init(Context context, String gatewayLoginAppId) {
        if (context == null || TextUtils.isEmpty(gatewayLoginAppId)) {
            LOGGER.d(TAG, "init: context or gatewayLoginAppId is null");
            initialized = false;
            return;
        }

        this.gatewayAppId = gatewayLoginAppId;
        this.mContext = context;

        initialized = true;

    }

    /**
     * Queues a prefetch whose result replaces cachedInfo. If the manager is not initialized, the
     * callback is called at once on the caller's thread with EC_LOCAL_GATEWAY_VERIFY_FAILED. If it
     * is initialized but the callback is null, MessageHandler drops the message, so no prefetch
     * happens.
     */
    public void prefetchPhone(LoginClient.IGatewayCallBack gatewayCallBack) {
        if (initialized) {
            Message message = Message.obtain();
            message.what = MSG_PREFETCH;
            message.obj = gatewayCallBack;

            // Computing the slot and sending under one lock keeps each kind's slots increasing, so
            // queued messages of one kind run in call order.
            synchronized (lock) {
                lastPrefetchTime = computeSendTime(lastPrefetchTime);
                handler.sendMessageAtTime(message, lastPrefetchTime);
            }


        } else {
            LOGGER.d(TAG, "prefetchPhone: not init");
            if (gatewayCallBack != null) {
                GatewayInfoBean info = new GatewayInfoBean();
                info.setCode(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED);
                info.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED));
                gatewayCallBack.onGatewayCallBack(info);
            }
        }
    }

    // Keeps messages of one kind at least DELAY_MS apart, never scheduling in the past.
    private long computeSendTime(long curScheduledTime) {
        // Example: at uptime 1000 with the last slot at 950, the candidate 1150 wins. With the
        // last slot at 500, the candidate 700 lies in the past, so 1000 is used. Three calls at
        // uptime 1000 from a zero slot land at 1000, 1200 and 1400.
        long realTime = SystemClock.uptimeMillis();
        long scheduledTime = curScheduledTime + DELAY_MS;
        long sendTime = realTime >= scheduledTime ? realTime : scheduledTime;
        return sendTime;
    }

    /**
     * Queues the login call; info may be null. When info is set (normally a prefetch result), its
     * extra bundle goes to quickLogin and its phone and operator are copied into the result. The
     * callback travels with info in a PendingRequest, so this message is handled even when the
     * callback is null.
     */
    public void fetchPhoneInfo(GatewayInfoBean info, LoginClient.IGatewayCallBack gatewayCallBack) {
        if (initialized) {
            Message message = Message.obtain();
            message.what = MSG_FETCH_PHONE;
            PendingRequest request = new PendingRequest();
            request.info = info;
            request.callback = gatewayCallBack;
            message.obj = request;

            synchronized (lock) {
                lastFetchPhoneTime = computeSendTime(lastFetchPhoneTime);
                handler.sendMessageAtTime(message, lastFetchPhoneTime);
            }

        } else {
            LOGGER.d(TAG, "fetchPhoneInfo: not init");
            if (gatewayCallBack != null) {
                GatewayInfoBean fail = new GatewayInfoBean();
                fail.setCode(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED);
                fail.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED));
                gatewayCallBack.onGatewayCallBack(fail);
            }
        }
    }

    /**
     * Queues a phone number check through checkPhoneNumber. Its result is not cached.
     */
    public void fetchGatewayInfo(LoginClient.IGatewayCallBack gatewayCallBack) {
        if (initialized) {
            Message message = Message.obtain();
            message.what = MSG_FETCH_GATEWAY;
            message.obj = gatewayCallBack;

            synchronized (lock) {
                lastFetchGatewayTime = computeSendTime(lastFetchGatewayTime);
                handler.sendMessageAtTime(message, lastFetchGatewayTime);
            }

        } else {
            LOGGER.d(TAG, "fetchGatewayInfo: not init");
            if (gatewayCallBack != null) {
                GatewayInfoBean fail = new GatewayInfoBean();
                fail.setCode(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED);
                fail.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED));
                gatewayCallBack.onGatewayCallBack(fail);
            }
        }
    }


    /**
     * Any other value, null included, yields "NORMAL". The string is used only as the sim_type
     * report field.
     */
    public String simOperatorToString(NetworkUtil.SimOperator simOperator) {
        if (simOperator == NetworkUtil.SimOperator.ChinaTelecom) {
            return "ChinaTelecom";
        } else if (simOperator == NetworkUtil.SimOperator.ChinaMobile) {
            return "ChinaMobile";
        } else if (simOperator == NetworkUtil.SimOperator.ChinaUnicom) {
            return "ChinaUnicom";
        }
        return "NORMAL";
    }

    /**
     * Only WIFI and MOBILE get their own names. Anything else, null included, is reported as
     * "NORMAL" in the net_type field.
     */
    public String networkTypeToString(NetworkUtil.NetworkConnectType networkConnectType) {
        if (networkConnectType == NetworkUtil.NetworkConnectType.WIFI) {
            return "WIFI";
        } else if (networkConnectType == NetworkUtil.NetworkConnectType.MOBILE) {
            return "MOBILE";
        }
        return "NORMAL";
    }

    /**
     * Drops only the prefetch result. The initialized state, app id and context stay as they are.
     */
    public void clearCache() {
        cachedInfo = null;
    }


    /**
     * Maps operator codes 1, 2 and 3 to the Chinese names of the three carriers also matched in
     * simOperatorToString. Any other code gets a Chinese fallback meaning unknown network.
     */
    public String operatorName(int code) {
        String name;
        if (code == 1) {
            name = "中国电信";
        } else if (code == 2) {
            name = "中国移动";
        } else if (code == 3) {
            name = "中国联通";
        } else {
            name = "未知网络";
        }

        return name;
    }


    /**
     * Runs on the main looper when a prefetch message comes due. The ianus call is handed to
     * TaskExecutor instead of being made inline on that handler.
     */
    private void handlePrefetchPhoneMessage(final LoginClient.IGatewayCallBack gatewayCallBack) {

        long curTime = System.currentTimeMillis();

        LOGGER.d(TAG, "handlePrefetchPhoneMessage=====" + (curTime - lastHandleTime));

        lastHandleTime = curTime;

        TaskExecutor.execute(new NamedTask() {
            @Override
            public void run() {
                // canQuikLogin answers through the callback, so handlePrefetchPhoneResult runs on
                // whatever thread ianus uses for that callback.
                ianus.canQuikLogin(mContext, gatewayAppId, new IanusV2CallBack() {
                    @Override
                    public void onResult(int code, String msg, String encData, Bundle extBundle) {
                        handlePrefetchPhoneResult(code, msg, encData, extBundle, gatewayCallBack);
                    }
                }, maxRetry);
            }
        });


    }

    private void handlePrefetchPhoneResult(int code, String msg, final String encData, Bundle extBundle, final LoginClient.IGatewayCallBack gatewayCallBack) {

        // Reports the raw code and msg under this flow's event id, with the current SIM operator
        // and connection type. This happens before any parsing, so failures are reported too.
        ReportBuilder.create(10183L)
                .put("code", String.valueOf(code))
                .put("msg", msg)
                .put("sim_type", simOperatorToString(NetworkUtil.getSimOperator(mContext)))
                .put("net_type", networkTypeToString(NetworkUtil.getNetworkConnectType(mContext)))
                .send();

        // Logs only whether encData and extBundle are present, not their contents.
        LOGGER.d(TAG, "handlePrefetchPhone:" + "运营商SDK预取号返回：\n" + "code: " + code + "\n" + "msg: " + msg + "\n" + "data: " + (encData == null ? "null" : "not null") + "\n" + "extend: " + (extBundle == null ? "null" : "not null"));

        // The bean always carries code, msg and the extra bundle. Fields from encData are added
        // only when it is non-empty and parses.
        final GatewayInfoBean info = new GatewayInfoBean();
        info.setCode(code);
        info.setMsg(msg);
        info.setExtBundle(extBundle);

        if (!TextUtils.isEmpty(encData)) {
            // A parse or decode failure is logged and swallowed, and the bean is still cached and
            // delivered with just code, msg and the bundle. The second catch also covers unchecked
            // exceptions thrown by decode.
            try {
                JSONObject jsonObject = new JSONObject(encData);
                info.decode(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handlePrefetchPhone:", e);
            } catch (Exception e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handlePrefetchPhone:", e);
            }


        }

        // Every prefetch result replaces the cache, even a failed one, so getPhone can return null
        // afterwards.
        cachedInfo = info;


        // Results are posted to the main thread through TaskExecutor, so the callback never runs on
        // the SDK's callback thread and may touch the page's views.
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (gatewayCallBack != null) {
                    gatewayCallBack.onGatewayCallBack(info);
                }
            }
        });
    }


    /**
     * Passes the earlier bean's extra bundle to quickLogin, or null when no bean was given.
     */
    private void handleFetchPhoneMessage(final GatewayInfoBean info, final LoginClient.IGatewayCallBack gatewayCallBack) {

        LOGGER.d(TAG, "handleFetchPhoneMessage=====");

        TaskExecutor.execute(new NamedTask() {
            @Override
            public void run() {
                ianus.quickLogin(mContext, gatewayAppId, null, new IanusV2CallBack() {
                    @Override
                    public void onResult(int code, String msg, String encData, Bundle extBundle) {
                        handleFetchPhoneResult(info, code, msg, encData, extBundle, gatewayCallBack);
                    }
                }, info != null ? info.getExtBundle() : null, maxRetry);
            }
        });


    }

    private void handleFetchPhoneResult(GatewayInfoBean info, int code, String msg, String encData, Bundle extBundle, final LoginClient.IGatewayCallBack gatewayCallBack) {

        ReportBuilder.create(10184L)
                .put("code", String.valueOf(code))
                .put("msg", msg)
                .put("sim_type", simOperatorToString(NetworkUtil.getSimOperator(mContext)))
                .put("net_type", networkTypeToString(NetworkUtil.getNetworkConnectType(mContext)))
                .send();

        LOGGER.d(TAG, "handlePrefetchPhone:" + "运营商SDK一键登录返回： \n" + "code: " + code + "\n" + "msg: " + msg + "\n" + "data: " + (encData == null ? "null" : "not null") + "\n" + "extend: " + (extBundle == null ? "null" : "not null"));


        // Built the same way as the prefetch bean, but this result is never cached.
        final GatewayInfoBean resultInfo = new GatewayInfoBean();
        resultInfo.setCode(code);
        resultInfo.setMsg(msg);
        resultInfo.setExtBundle(extBundle);

        if (!TextUtils.isEmpty(encData)) {
            try {
                JSONObject jsonObject = new JSONObject(encData);
                resultInfo.decode(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handleFetchPhoneInfoResult:", e);
            } catch (Exception e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handleFetchPhoneInfoResult:", e);
            }

        }

        // This runs after decode, so the earlier bean's phone and operator overwrite any decoded
        // from encData, even when they are null. Without an earlier bean, the decoded values stay.
        if (info != null) {
            resultInfo.setPhone(info.getPhone());
            resultInfo.setOperator(info.getOperator());
        }


        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (gatewayCallBack != null) {
                    gatewayCallBack.onGatewayCallBack(resultInfo);
                }
            }
        });
    }

    /**
     * Follows the prefetch pattern but calls checkPhoneNumber with a null extra argument.
     */
    private void handleFetchGatewayMessage(final LoginClient.IGatewayCallBack gatewayCallBack) {

        LOGGER.d(TAG, "handleFetchGatewayMessage=====");

        TaskExecutor.execute(new NamedTask() {
            @Override
            public void run() {
                ianus.checkPhoneNumber(mContext, gatewayAppId, new IanusV2CallBack() {
                    @Override
                    public void onResult(int code, String msg, String encData, Bundle extBundle) {
                        handleFetchGatewayResult(code, msg, encData, extBundle, gatewayCallBack);
                    }
                }, null, maxRetry);
            }
        });

    }

    /**
     * Builds, reports and delivers the bean like the prefetch path, without touching cachedInfo.
     */
    private void handleFetchGatewayResult(int code, String msg, String encData, Bundle extBundle, final LoginClient.IGatewayCallBack gatewayCallBack) {

        ReportBuilder.create(10185L)
                .put("code", String.valueOf(code))
                .put("msg", msg)
                .put("sim_type", simOperatorToString(NetworkUtil.getSimOperator(mContext)))
                .put("net_type", networkTypeToString(NetworkUtil.getNetworkConnectType(mContext))).send();

        LOGGER.d(TAG, "handlePrefetchPhone:" + "运营商SDK一键登录返回： \n" + "code: " + code + "\n" + "msg: " + msg + "\n" + "data: " + (encData == null ? "null" : "not null") + "\n" + "extend: " + (extBundle == null ? "null" : "not null"));


        final GatewayInfoBean info = new GatewayInfoBean();
        info.setCode(code);
        info.setMsg(msg);
        info.setExtBundle(extBundle);


        if (!TextUtils.isEmpty(encData)) {
            try {
                JSONObject jsonObject = new JSONObject(encData);

                info.decode(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handleFetchGatewayInfoResult:", e);

            } catch (Exception e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handleFetchGatewayInfoResult:", e);
            }


        }


        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (gatewayCallBack != null) {
                    gatewayCallBack.onGatewayCallBack(info);
                }
            }
        });
    }

    private static class MessageHandler extends Handler {

        WeakReference<GatewayManager> managerRef;

        MessageHandler(GatewayManager manager, Looper looper) {
            super(looper);
            managerRef = new WeakReference<GatewayManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {

            // If the reference has been cleared, the message is dropped and no callback is made.
            GatewayManager manager = managerRef.get();
            if (manager == null) {
                LOGGER.d(TAG, "handleMessage:" + "manager is null");
                return;
            }

            int what = msg.what;

            switch (what) {
                case MSG_PREFETCH: {
                    // A null obj fails instanceof, so a prefetch or gateway request queued with a
                    // null callback does nothing.
                    if (msg.obj instanceof LoginClient.IGatewayCallBack) {
                        manager.handlePrefetchPhoneMessage(((LoginClient.IGatewayCallBack) msg.obj));
                    }
                }
                break;

                case MSG_FETCH_PHONE: {
                    // This obj is always a PendingRequest from fetchPhoneInfo, so the request
                    // proceeds even when its callback is null.
                    if (msg.obj instanceof PendingRequest) {
                        PendingRequest request = (PendingRequest) msg.obj;
                        manager.handleFetchPhoneMessage(request.info, request.callback);
                    }
                }
                break;

                case MSG_FETCH_GATEWAY: {
                    if (msg.obj instanceof LoginClient.IGatewayCallBack) {
                        manager.handleFetchGatewayMessage(((LoginClient.IGatewayCallBack) msg.obj));
                    }
                }
                break;
            }


        }
    }


    /**
     * Carries both the earlier bean and the callback, since Message.obj holds only one object.
     */
    public static class PendingRequest {
        GatewayInfoBean info;
        LoginClient.IGatewayCallBack callback;
    }

}
