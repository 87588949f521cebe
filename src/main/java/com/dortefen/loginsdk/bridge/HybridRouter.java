/*
 * Turns an action name into an ActionHandler by reflection over one static receiver class: it
 * finds a declared method annotated with HybridAction whose actionName matches ignoring case and
 * whose return type can hold an ActionHandler, then invokes it statically with no arguments. Found
 * methods are cached per action string in soft references, and both the class and the cache are
 * static, so every bridge shares them. The nested interfaces define the fallback matcher and the
 * two-step handler contract that HybridBridge drives.
 */
package com.dortefen.loginsdk.bridge;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.webkit.WebView;

import com.dortefen.loginsdk.log.LOGGER;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 路由分发派发器
 */
public class HybridRouter {

    private static Class receiverClass;
    private static Map<String, SoftReference<Method>> methodCache;

    public static <T> void setReceiverClass(Class<T> receiverClass) {
        HybridRouter.receiverClass = receiverClass;
    }

    @Nullable
    public static ActionHandler findReceiver(String action) {

        try {
            if (receiverClass == null) {
                return null;
            }
            Method method = findAnnotatedMethod(action, receiverClass);
            if (method != null) {
                method.setAccessible(true);
                // invoke(null) only works for a static method with no parameters; anything else
                // throws, is logged and yields null. The method is invoked again for each request.
                return (ActionHandler) method.invoke(null);
            }
        } catch (Throwable e) {
            LOGGER.log("generate hybrid receiver failed", e);
        }

        return null;
    }

    @Nullable
    private static Method findAnnotatedMethod(String action, Class clazz) {
        Method target = null;
        if (methodCache != null) {
            SoftReference<Method> methodRef = methodCache.get(action);
            if (methodRef != null) {
                target = methodRef.get();
                // The cache key is the action string exactly as passed while matching ignores
                // case, so Login and login get separate entries; an entry is dropped when its
                // method belongs to a class other than the current receiver, as after
                // setReceiverClass changes it.
                if (target != null && target.getDeclaringClass() != clazz) {
                    target = null;
                }
            }
        }
        if (target != null) {
            return target;
        }
        // Only methods declared on the class itself are scanned, not inherited ones, and a miss is
        // not cached, so an unknown action rescans every time.
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            HybridAction annotation = method.getAnnotation(HybridAction.class);
            if (annotation != null) {
                if (action.equalsIgnoreCase(annotation.actionName())
                        && method.getReturnType().isAssignableFrom(ActionHandler.class)) {
                    target = method;
                    if (methodCache == null) {
                        methodCache = new HashMap<>();
                    }
                    methodCache.put(action, new SoftReference<>(method));
                    break;
                }
            }
        }

        return target;
    }

    /**
     * 注册路由匹配器
     */
    public interface MatcherRegistrar {
        /**
         * 保存一个Matcher，在路由查找不到处理者时使用
         *
         * @param matcher 路由匹配查找处理者
         */
        void register(ActionMatcher matcher);
    }

    /**
     * 按action查找处理者的匹配器
     */
    public interface ActionMatcher {
        /**
         * 查找action对应的处理者
         *
         * @param action 动作
         * @return 对应的处理者，没有则为null
         */
        ActionHandler onMatchAction(String action);
    }

    /**
     * 协议处理类
     *
     * @param <V> 返回值类型
     */
    public interface ActionHandler<V> {
        /**
         * 处理hybrid请求数据,声明{@link WorkerThread}范围表示该方法在子线程(工作线程)执行
         *
         * @param view   WebView实例
         * @param params h5界面传过来的参数
         * @return 该action处理的结果
         */
        @WorkerThread
        V handle(WebView view, @Nullable JSONObject params);

        /**
         * 接收handle方法的返回值
         * 声明{@link MainThread}范围注解表示该方法在主线程(UI线程)执行
         *
         * @param view   WebView实例
         * @param result 处理结果，与{@link #handle(WebView, JSONObject)}方法返回值一一对应
         */
        @MainThread
        void onResult(WebView view, @Nullable V result);
    }

}
