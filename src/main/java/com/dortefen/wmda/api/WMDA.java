/*
 * Holds analytics state in static fields and builds each event from it. trackEvent and
 * trackAutoEvent put their own keys in a fresh map; record then adds action, time, app id and the
 * global user, slot, location and area values, merges the caller's params last and appends the
 * map. Page and view attributes live in WeakHashMaps keyed by the Activity, Fragment or View, so
 * an entry disappears once its key is garbage collected. Setters work before init, and their
 * values apply to events recorded later; every method touching shared state locks on the class.
 */
package com.dortefen.wmda.api;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The analytics entry: keeps the user, page and view ids the app sets and records events with
 * them. Nothing is recorded before {@link #init(WMDAConfig)}. Recorded events wait in a bounded
 * queue (the oldest is dropped when it is full) and each one is written to the config's log
 * callback.
 */
public final class WMDA {
    private static final String TAG = "WMDA";
    /**
     * With 500 events queued, the next record call evicts the oldest before appending, so the
     * queue never holds more than 500.
     */
    static final int MAX_EVENTS = 500;

    private static WMDAConfig sConfig;
    private static String sUserID;
    private static String sArea;
    private static String sLon;
    private static String sLat;
    /**
     * Four user slots, filled by setUS1 to setUS4 with a {key, value} pair; a null slot is left
     * out, and slot i is written as "us" + (i + 1).
     */
    private static final String[][] US = new String[4][];
    /**
     * Keyed by Object so that Activities and Fragments share one map; each value keeps its
     * attributes in insertion order.
     */
    private static final Map<Object, Map<String, String>> PAGES = new WeakHashMap<>();
    private static final Map<View, Map<String, String>> VIEWS = new WeakHashMap<>();
    private static final Set<View> IGNORED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static final Set<WebView> WEB_VIEWS = Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());
    /**
     * An ArrayDeque is not thread-safe; it is only touched inside methods synchronized on the
     * class.
     */
    private static final ArrayDeque<Map<String, String>> EVENTS = new ArrayDeque<>();
    private static boolean sAutoTrackFragment = true;
    private static boolean sShowCirclableView;
    /**
     * An empty list means there is no white list, which lets every fragment through
     * isAutoTrackFragment.
     */
    private static List<String> sFragmentWhiteList = new ArrayList<>();

    private WMDA() {
    }

    public static synchronized void init(WMDAConfig config) {
        // The config is assigned before logging, so the init line already goes to the new config's
        // log callback.
        sConfig = config;
        log("init appID=" + config.getAppID() + " channel=" + config.getChannelID());
    }

    public static synchronized boolean isInit() {
        return sConfig != null;
    }

    public static synchronized void setUserID(String userID) {
        sUserID = userID;
    }

    /**
     * A second call replaces the slot; record writes it as key=value, e.g. setUS2("vip", "1")
     * gives us2 = "vip=1".
     */
    public static void setUS1(String key, String value) {
        setUS(0, key, value);
    }

    public static void setUS2(String key, String value) {
        setUS(1, key, value);
    }

    public static void setUS3(String key, String value) {
        setUS(2, key, value);
    }

    public static void setUS4(String key, String value) {
        setUS(3, key, value);
    }

    private static synchronized void setUS(int slot, String key, String value) {
        US[slot] = new String[]{key, value};
    }

    /**
     * Stored as given; record writes "location" when either value is set, so setLocation("116.4",
     * null) yields "116.4,null".
     */
    public static synchronized void setLocation(String lon, String lat) {
        sLon = lon;
        sLat = lat;
    }

    public static synchronized void setArea(String area) {
        sArea = area;
    }

    public static void setPageID(Activity activity, long pageID) {
        // The id is kept as decimal text under page_id; a later call on the same activity replaces
        // it.
        putAttr(PAGES, activity, "page_id", String.valueOf(pageID));
    }

    public static void setPageID(Fragment fragment, long pageID) {
        putAttr(PAGES, fragment, "page_id", String.valueOf(pageID));
    }

    public static void setPS1(Activity activity, String key, String value) {
        // Stored as "key=value" under ps1; a null key or value shows as the text null.
        putAttr(PAGES, activity, "ps1", key + "=" + value);
    }

    public static void setPS2(Activity activity, String key, String value) {
        putAttr(PAGES, activity, "ps2", key + "=" + value);
    }

    public static void setPS3(Activity activity, String key, String value) {
        putAttr(PAGES, activity, "ps3", key + "=" + value);
    }

    public static void setPS4(Activity activity, String key, String value) {
        putAttr(PAGES, activity, "ps4", key + "=" + value);
    }

    public static void setPS1(Fragment fragment, String key, String value) {
        putAttr(PAGES, fragment, "ps1", key + "=" + value);
    }

    public static void setPS2(Fragment fragment, String key, String value) {
        putAttr(PAGES, fragment, "ps2", key + "=" + value);
    }

    public static void setPS3(Fragment fragment, String key, String value) {
        putAttr(PAGES, fragment, "ps3", key + "=" + value);
    }

    public static void setPS4(Fragment fragment, String key, String value) {
        putAttr(PAGES, fragment, "ps4", key + "=" + value);
    }

    public static void setViewID(View view, long viewID) {
        putAttr(VIEWS, view, "view_id", String.valueOf(viewID));
    }

    public static void setCateID(View view, int cateID, String cateName) {
        // Stored as "id:name", e.g. 12 and "cars" give "12:cars"; in trackAutoEvent a view's value
        // wins over its page's.
        putAttr(VIEWS, view, "cate", cateID + ":" + cateName);
    }

    public static void setCateID(Activity activity, int cateID, String cateName) {
        putAttr(PAGES, activity, "cate", cateID + ":" + cateName);
    }

    public static void setCateID(Fragment fragment, int cateID, String cateName) {
        putAttr(PAGES, fragment, "cate", cateID + ":" + cateName);
    }

    /**
     * A null owner is ignored; the first write for an owner creates its LinkedHashMap, and
     * rewriting a key keeps that key's original position.
     */
    private static synchronized <K> void putAttr(Map<K, Map<String, String>> map, K owner, String key, String value) {
        if (owner == null) {
            return;
        }
        Map<String, String> attrs = map.get(owner);
        if (attrs == null) {
            attrs = new LinkedHashMap<>();
            map.put(owner, attrs);
        }
        attrs.put(key, value);
    }

    public static boolean trackEvent(long eventId, Map<String, String> params) {
        // Delegates with scope type -1 and no module, so the event carries scope_type "-1" and no
        // module key.
        return trackEvent(eventId, -1, null, params);
    }

    /**
     * Records a custom event. Returns false (and records nothing) before init or for id 0.
     */
    public static boolean trackEvent(long eventId, int scopeType, String module, Map<String, String> params) {
        if (eventId == 0) {
            return false;
        }
        // These keys go in first, so caller params with the same names override them, because
        // record merges params last.
        Map<String, String> event = new LinkedHashMap<>();
        event.put("event_id", String.valueOf(eventId));
        event.put("scope_type", String.valueOf(scopeType));
        if (module != null) {
            event.put("module", module);
        }
        return record("custom", event, params);
    }

    /**
     * Records an automatic event (click, page show/hide...) for the page and view given, either of
     * which may be null. Ignored views record nothing.
     */
    public static synchronized boolean trackAutoEvent(String action, Object page, View view, Map<String, String> params) {
        // The check runs before anything is built, so an ignored view records nothing even if it
        // has attributes.
        if (view != null && IGNORED.contains(view)) {
            return false;
        }
        Map<String, String> event = new LinkedHashMap<>();
        if (page != null) {
            // The page's full class name is recorded; stored page attributes follow and may add
            // page_id, ps1 to ps4 and cate.
            event.put("page", page.getClass().getName());
            Map<String, String> pageAttrs = PAGES.get(page);
            if (pageAttrs != null) {
                event.putAll(pageAttrs);
            }
        }
        // View attributes come after page ones, so a view's cate or any other shared key replaces
        // the page's value.
        if (view != null) {
            Map<String, String> viewAttrs = VIEWS.get(view);
            if (viewAttrs != null) {
                event.putAll(viewAttrs);
            }
        }
        // record takes the same class lock, which Java lets this thread reacquire.
        return record(action, event, params);
    }

    private static synchronized boolean record(String action, Map<String, String> event, Map<String, String> params) {
        if (sConfig == null) {
            return false;
        }
        // Built-in keys are added after the caller's own keys and before params, so params can
        // still override action or time; for example, params {"time": "0"} replaces the timestamp.
        event.put("action", action);
        event.put("time", String.valueOf(System.currentTimeMillis()));
        event.put("app_id", sConfig.getAppID());
        if (sUserID != null) {
            event.put("user_id", sUserID);
        }
        for (int i = 0; i < US.length; i++) {
            if (US[i] != null) {
                event.put("us" + (i + 1), US[i][0] + "=" + US[i][1]);
            }
        }
        if (sLon != null || sLat != null) {
            event.put("location", sLon + "," + sLat);
        }
        if (sArea != null) {
            event.put("area", sArea);
        }
        if (params != null) {
            event.putAll(params);
        }
        if (EVENTS.size() >= MAX_EVENTS) {
            EVENTS.pollFirst();
        }
        EVENTS.addLast(event);
        // The logged text is the map's toString, e.g. {event_id=7, scope_type=-1, action=custom,
        // ...}.
        log("event " + event);
        return true;
    }

    /**
     * The recorded events still waiting, oldest first.
     */
    public static synchronized List<Map<String, String>> getPendingEvents() {
        // A shallow copy: callers can iterate without the lock, but the event maps inside are the
        // same objects the queue holds.
        return new ArrayList<>(EVENTS);
    }

    /**
     * Marks the view with banner=1, which then appears on every auto event recorded for that view.
     */
    public static void trackBanner(View view) {
        putAttr(VIEWS, view, "banner", "1");
    }

    public static synchronized void ignoreView(View view) {
        if (view != null) {
            IGNORED.add(view);
        }
    }

    public static synchronized void enableAutoTrackFragment(boolean enable) {
        sAutoTrackFragment = enable;
    }

    /**
     * Whether automatic page events are recorded for this fragment: auto tracking is on and, when
     * a white list is set, the fragment's class is on it.
     */
    public static synchronized boolean isAutoTrackFragment(Object fragment) {
        // The white list holds full class names from getName(), so a simple name such as
        // HomeFragment never matches.
        return sAutoTrackFragment && (sFragmentWhiteList.isEmpty()
                || sFragmentWhiteList.contains(fragment.getClass().getName()));
    }

    public static synchronized void setAutoTrackFragmentWhiteList(List<String> list) {
        // The list is copied, so later changes to the caller's list have no effect; null clears
        // the white list.
        sFragmentWhiteList = list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /**
     * Records the fragment's page as shown or hidden.
     */
    public static void trackFragment(Object fragment, Object isVisibleToUser) {
        if (fragment != null) {
            // Only Boolean.TRUE gives page_show; false, null or any other object gives page_hide.
            trackAutoEvent(Boolean.TRUE.equals(isVisibleToUser) ? "page_show" : "page_hide", fragment, null, null);
        }
    }

    public static synchronized void enableShowCirclableView(boolean enable) {
        sShowCirclableView = enable;
    }

    public static synchronized void traceWebView(WebView webView) {
        if (webView != null) {
            WEB_VIEWS.add(webView);
        }
    }

    private static void log(String msg) {
        // A log callback receives every line; Logcat is used only when no callback is set and
        // debug is on, and before init nothing is logged.
        EventLogCallBack callBack = sConfig == null ? null : sConfig.getEventLogCallBack();
        if (callBack != null) {
            callBack.onEventLog(msg);
        } else if (sConfig != null && sConfig.isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
