/*
 * Carries URL requests from one WebView to action handlers: each request is queued onto the
 * bridge's own HandlerThread, where its authority becomes the action name and the text after
 * params= is URL-decoded and parsed as JSON. The handler comes first from HybridRouter's static
 * receiver class, then from matchers added by register; handle runs on the bridge thread and
 * onResult is posted to the WebView. The WebView is held softly, so once it is collected requests
 * are dropped. Call create, optionally register, feed onHybridRequestReceived, then destroy to
 * quit the thread.
 */
package com.dortefen.loginsdk.bridge;

import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.service.LifecycleHandler;
import com.dortefen.loginsdk.utils.StringUtils2;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个WebView的请求处理类
 */
public class HybridBridge implements HybridRouter.MatcherRegistrar {

    /**
     * Soft reference so the bridge does not keep the WebView alive; handleMessage returns early
     * once it has been cleared.
     */
    private SoftReference<WebView> viewRef;
    /**
     * Created on the first register call, so it stays null until then; findAction checks for that.
     */
    private List<HybridRouter.ActionMatcher> matchers;
    private LifecycleHandler handler;

    private ResultPoster resultPoster;
    private String TAG = HybridBridge.class.getName();

    private HybridBridge(WebView view) {
        viewRef = new SoftReference<>(view);
        // Each bridge gets its own thread, so its requests run one at a time in arrival order
        // without blocking the UI thread.
        HandlerThread thread = new HandlerThread("LoginSDK-WebView-Bridge", 2);
        thread.start();
        handler = createHandler(thread.getLooper());
    }

    public static HybridBridge create(@NonNull WebView webView, @Nullable Class<?> router) {
        HybridBridge bridge = new HybridBridge(webView);
        LOGGER.log("new bridge for " + webView.toString());
        // The receiver class is static in HybridRouter, so each create replaces it for every
        // existing bridge too, and passing null turns off annotated lookup.
        HybridRouter.setReceiverClass(router);
        return bridge;
    }

    public static boolean isPassportProtocol(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("passportnative://") || url.startsWith("passport://"));
    }

    /**
     * 处理webView分发过来的H5界面请求消息
     *
     * @param request url请求的字符串
     */
    public void onHybridRequestReceived(String request) {
        LOGGER.log("receive action = " + request);
        // Only the raw string travels in the message; parsing waits until it reaches the bridge
        // thread.
        handler.obtainMessage(0, request).sendToTarget();
    }

    @Override
    public void register(HybridRouter.ActionMatcher matcher) {
        if (matchers == null) {
            matchers = new ArrayList<>();
        }
        matchers.add(matcher);
    }

    public void destroy() {
        try {
            // Pending requests are discarded before the looper quits, so nothing queued runs after
            // destroy.
            handler.removeCallbacksAndMessages(null);
            handler.getHandler().getLooper().quit();
            matchers.clear();
        } catch (Throwable e) {
            LOGGER.log("release hybrid bride with exception", e);
        }
    }

    @NonNull
    private LifecycleHandler createHandler(Looper threadLooper) {
        return new LifecycleHandler(threadLooper) {

            @Override
            public void handleMessage(Message msg) {

                WebView view = viewRef.get();
                if (view == null) {
                    return;
                }
                // Created once with the first view seen. Each request posts its own ResultPoster,
                // since bind overwrites the previous data and handler.
                if (resultPoster == null) {
                    resultPoster = new ResultPoster(view);
                }
                String request = (String) msg.obj;
                LOGGER.d(TAG, "handleMessage:" + request);
                Uri uri;
                try {
                    String action;
                    uri = Uri.parse(request);
                    action = uri.getAuthority();
                    if (action.startsWith("/")) {
                        action = action.substring(1);
                    }

                    // This local shadows the outer handler field for the rest of the method.
                    HybridRouter.ActionHandler handler = findAction(action);
                    if (handler != null) {
                        LOGGER.log(action + " match to: " + handler.getClass().getCanonicalName());
                        // Everything after the first params= up to the end of the string is taken,
                        // including any later query parameters; for example
                        // params=%7B%22a%22%3A1%7D decodes to {"a":1}.
                        int index = request.indexOf("params=");
                        String params = "";
                        if (index != -1) {
                            String paramsStr = request.substring(index + "params=".length());
                            params = URLDecoder.decode(paramsStr, "utf-8");
                        }

                        // handle runs on the bridge thread, and the result is posted to the
                        // WebView so onResult runs on the UI thread.
                        Object result = handler.handle(view, parseParams(params));
                        view.post(new ResultPoster(view).bind(result, handler));
                    } else {
                        LOGGER.log("un-supported action: " + action);
                    }
                } catch (Throwable e) {
                    LOGGER.log("failed to deal with: " + request, e);
                }
            }

            @Nullable
            private JSONObject parseParams(String params) {
                // Empty or non-JSON params yield null, so handlers must accept a null params
                // argument.
                if (StringUtils2.isEmpty(params)) return null;
                try {
                    return new JSONObject(params);
                } catch (JSONException e) {
                    LOGGER.log("failed to parse params into json: " + params);
                    return null;
                }
            }

            @Override
            public boolean isFinished() {
                return false;
            }
        };
    }

    @Nullable
    private HybridRouter.ActionHandler findAction(String action) {
        HybridRouter.ActionHandler handler = HybridRouter.findReceiver(action);
        if (handler == null && matchers != null) {
            // Matchers are asked in registration order and the first non-null handler wins.
            for (HybridRouter.ActionMatcher matcher : matchers) {
                handler = matcher.onMatchAction(action);
                if (handler != null) {
                    break;
                }
            }
        }

        return handler;
    }

    /**
     * 在主线程把处理结果交回给对应的处理者
     */
    private static class ResultPoster implements Runnable {

        private WebView view;
        private Object data;
        private HybridRouter.ActionHandler action;

        public ResultPoster(WebView view) {
            this.view = view;
        }

        public ResultPoster bind(Object data, HybridRouter.ActionHandler handler) {
            this.data = data;
            this.action = handler;
            return this;
        }

        @Override
        public void run() {
            // A poster that was never bound does nothing.
            if (action != null) {
                action.onResult(view, data);
            }
        }
    }
}
