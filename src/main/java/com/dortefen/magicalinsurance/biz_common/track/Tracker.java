/*
 * Forwards analytics calls to the WMDA SDK only when init(true) has set envRelease, and sends
 * custom reports to JRReporter under APP_TAG regardless of that flag. trackEvent is the shared
 * sink: it always writes the map as JSON to JRReporter and passes it to WMDA in release.
 * trackNetError and trackApiError log the failure, build a map with action, url, msg and
 * errorCode, report it directly, then call trackEvent with E_8001 or E_8002. trackApiError first
 * skips URLs containing a whitelisted path and whitelisted codes.
 */
package com.dortefen.magicalinsurance.biz_common.track;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.dortefen.financia.cheetahcore.jrreporter.JRReporter;
import com.dortefen.wmda.api.WMDA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /**
     * Tag under which every JRReporter report from this class is filed.
     */
    public static final String APP_TAG = "moneybox";


    /**
     * URL substrings and exact codes that make trackApiError return without logging or reporting;
     * filled once in the static block.
     */
    private static List<String> apiWhiteList = new ArrayList<>();
    private static List<Integer> codeWhiteList = new ArrayList<>();

    static {
        apiWhiteList.add("/appversion");
        codeWhiteList.add(100004);
    }

    /**
     * Defaults to false, so every WMDA call is skipped until init(true) runs.
     */
    private static boolean envRelease;

    /**
     * Call once at startup before the other methods; passing false keeps WMDA calls off while
     * JRReporter reports still go out.
     */
    public static void init(boolean env) {
        envRelease = env;
    }

    //基础数据设置
    public static void setUserID(String userID) {
        // Each method below follows the same guard: it forwards to the WMDA method of the same
        // name only in release and otherwise does nothing.
        if (envRelease) {
            WMDA.setUserID(userID);
        }
    }

    public static void setUS1(String key, String value) {
        if (envRelease) {
            WMDA.setUS1(key, value);
        }
    }

    public static void setUS2(String key, String value) {
        if (envRelease) {
            WMDA.setUS2(key, value);
        }
    }

    public static void setUS3(String key, String value) {
        if (envRelease) {
            WMDA.setUS3(key, value);
        }
    }

    public static void setUS4(String key, String value) {
        if (envRelease) {
            WMDA.setUS4(key, value);
        }
    }

    public static void setLocation(String lon, String lat) {
        if (envRelease) {
            WMDA.setLocation(lon, lat);
        }
    }

    public static void setArea(String area) {
        if (envRelease) {
            WMDA.setArea(area);
        }
    }

    public static void setPageID(Activity activity, long pageID) {
        if (envRelease) {
            WMDA.setPageID(activity, pageID);
        }

    }

    public static void setPageID(Fragment fragment, long pageID) {
        if (envRelease) {
            WMDA.setPageID(fragment, pageID);
        }
    }

    public static void setPS1(Activity activity, String key, String value) {
        if (envRelease) {
            WMDA.setPS1(activity, key, value);
        }
    }

    public static void setPS2(Activity activity, String key, String value) {
        if (envRelease) {
            WMDA.setPS2(activity, key, value);
        }
    }

    public static void setPS3(Activity activity, String key, String value) {
        if (envRelease) {
            WMDA.setPS3(activity, key, value);
        }
    }

    public static void setPS4(Activity activity, String key, String value) {
        if (envRelease) {
            WMDA.setPS4(activity, key, value);
        }
    }

    public static void setPS1(Fragment fragment, String key, String value) {
        if (envRelease) {
            WMDA.setPS1(fragment, key, value);
        }
    }

    public static void setPS2(Fragment fragment, String key, String value) {
        if (envRelease) {
            WMDA.setPS2(fragment, key, value);
        }
    }

    public static void setPS3(Fragment fragment, String key, String value) {
        if (envRelease) {
            WMDA.setPS3(fragment, key, value);
        }
    }

    public static void setPS4(Fragment fragment, String key, String value) {
        if (envRelease) {
            WMDA.setPS4(fragment, key, value);
        }
    }

    public static void setViewID(View view, long viewID) {
        if (envRelease) {
            WMDA.setViewID(view, viewID);
        }
    }

    public static void setCateID(View view, int cateID, String cateName) {
        if (envRelease) {
            WMDA.setCateID(view, cateID, cateName);
        }
    }

    public static void setCateID(Activity activity, int cateID, String cateName) {
        if (envRelease) {
            WMDA.setCateID(activity, cateID, cateName);
        }
    }

    public static void setCateID(Fragment fragment, int cateID, String cateName) {
        if (envRelease) {
            WMDA.setCateID(fragment, cateID, cateName);
        }
    }


    //埋点事件接口
    public static void trackEvent(long eventId, Map<String, String> map) {
        if (envRelease) {
            WMDA.trackEvent(eventId, map);
        }
        // Runs whether or not envRelease is set; Gson writes a null map as the text null.
        JRReporter.reportCustom(APP_TAG, new Gson().toJson(map));
    }

    //自动埋点
    public static void trackBanner(View view) {
        if (envRelease) {
            WMDA.trackBanner(view);
        }
    }

    public static void ignoreView(View view) {
        if (envRelease) {
            WMDA.ignoreView(view);
        }
    }

    public static void enableAutoTrackFragment(boolean enable) {
        if (envRelease) {
            WMDA.enableAutoTrackFragment(enable);
        }
    }

    public static void trackFragment(Object fragment, Object isVisibleToUser) {
        if (envRelease) {
            WMDA.trackFragment(fragment, isVisibleToUser);
        }
    }

    public static void enableShowCirclableView(boolean enable) {
        if (envRelease) {
            WMDA.enableShowCirclableView(enable);
        }
    }

    public static void setAutoTrackFragmentWhiteList(List<String> list) {
        if (envRelease) {
            WMDA.setAutoTrackFragmentWhiteList(list);
        }
    }


    //H5相关接口

    public static void traceWebView(WebView webView) {
        if (envRelease) {
            WMDA.traceWebView(webView);
        }
    }

    public static void trackNetError(String url, int code, String msg) {
        // Logs at error level even outside release.
        Log.e("Tracker", "NetError:" + "url=" + url + " code=" + code + " msg=" + msg);
        Map<String, String> map = new HashMap<>(4);
        map.put("action", "NetError");
        map.put("url", url);
        map.put("msg", msg);
        // Codes are stored as text since the map holds strings, so 500 becomes "500".
        map.put("errorCode", String.valueOf(code));
        JRReporter.reportCustom(APP_TAG, new Gson().toJson(map));
        // Passes the map to WMDA only in release, while trackEvent's own JRReporter call always
        // runs, so this map is reported to JRReporter twice.
        Tracker.trackEvent(TrackEvents.E_8001, map);
    }

    public static void trackApiError(String url, int code, String msg) {

        // Whitelisted errors return before the Log.e call, so they leave no trace at all.
        if (isWhiteListUrl(url, code)) {
            return;
        }
        Log.e("Tracker", "ApiError:" + "url=" + url + " code=" + code + " msg=" + msg);
        Map<String, String> map = new HashMap<>(4);
        map.put("action", "ApiError");
        map.put("url", url);
        map.put("msg", msg);
        map.put("errorCode", String.valueOf(code));
        JRReporter.reportCustom(APP_TAG, new Gson().toJson(map));
        Tracker.trackEvent(TrackEvents.E_8002, map);
    }

    /**
     * Example: url "/v2/appversion/check" contains "/appversion" and matches whatever the code;
     * any url with code 100004 matches too. url must be non-null because contains is called on it
     * before the code is checked.
     */
    private static boolean isWhiteListUrl(String url, int code) {
        for (String item : apiWhiteList) {
            if (url.contains(item)) {
                return true;
            }
        }
        for (Integer integer : codeWhiteList) {
            if (integer == code) {
                return true;
            }
        }
        return false;
    }
}
