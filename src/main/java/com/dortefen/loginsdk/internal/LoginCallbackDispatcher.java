/*
 * Keeps a process-wide list of weakly held LoginEventListener objects and sends each login event
 * out to them. addListener and removeListener edit the list while holding sLock. notifyCallback
 * copies the list under the same lock, then walks the copy outside it and passes each live
 * listener to dispatchToListener, which picks one interface method from the int type. Because only
 * weak references are held, registering does not keep a listener alive, and events are not queued
 * for listeners added later.
 */
package com.dortefen.loginsdk.internal;

import android.support.annotation.UiThread;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static; the int constants are the type values notifyCallback understands, each
 * matching one LoginEventListener method.
 */
public class LoginCallbackDispatcher {
    public static final int CALLBACK_TYPE_0 = 0;

    public static final int CALLBACK_TYPE_NEG_1 = -1;
    public static final int CALLBACK_TYPE_NEG_2 = -2;
    public static final int CALLBACK_TYPE_NEG_3 = -3;
    public static final int CALLBACK_TYPE_NEG_4 = -4;
    public static final int CALLBACK_TYPE_NEG_5 = -5;

    public static final int CALLBACK_TYPE_NEG_6 = -6;
    public static final int CALLBACK_TYPE_NEG_7 = -7;
    public static final int CALLBACK_TYPE_NEG_8 = -8;
    public static final int CALLBACK_TYPE_NEG_9 = -9;
    public static final int CALLBACK_TYPE_NEG_10 = -10;
    public static final int CALLBACK_TYPE_NEG_11 = -11;
    public static final int CALLBACK_TYPE_NEG_12 = -12;

    public static final int CALLBACK_TYPE_NEG_13 = -13;
    public static final int CALLBACK_TYPE_NEG_14 = -14;
    public static final int CALLBACK_TYPE_NEG_15 = -15;
    public static final int CALLBACK_TYPE_NEG_16 = -16;
    public static final int CALLBACK_TYPE_NEG_17 = -17;

    /**
     * Guards every read and write of listeners; it is package-visible, so other classes in this
     * package can synchronize on it too.
     */
    final static Object sLock = new Object();

    private static final String TAG = LoginCallbackDispatcher.class.getName();

    /**
     * Entries whose referent was collected are not pruned by add or remove; they are only skipped
     * at dispatch.
     */
    private static List<WeakReference<LoginEventListener>> listeners = new ArrayList<WeakReference<LoginEventListener>>();

    /**
     * Listener methods run synchronously on the calling thread, in registration order, because the
     * ArrayList keeps insertion order and toArray preserves it.
     */
    @UiThread
    public static void notifyCallback(int type, boolean callbackSuccess, String callBackMessage, final PassportCommonBean commonBean) {
        LOGGER.log("notifyCallback:type=" + type + ",success=" + callbackSuccess + ",msg=" + callBackMessage);
        // Working from a copy means a listener that adds or removes listeners inside its callback
        // only affects later events, and no listener code runs while sLock is held.
        WeakReference<LoginEventListener>[] roars = snapshotListeners();
        if (roars == null || roars.length == 0) {
            String warning = "no registered callback can be found, please make use you've registered SimpleLoginCallback before LoginClient.launch";
            LOGGER.log(warning);
            return;
        }

        // Null slots and cleared references are skipped; with three entries where the second was
        // collected, only the first and third are called.
        for (WeakReference<LoginEventListener> roar : roars) {
            if (roar != null) {
                LoginEventListener listener = roar.get();
                if (listener != null) {
                    dispatchToListener(type, callbackSuccess, callBackMessage, commonBean, listener);
                }
            }
        }
    }

    private static void dispatchToListener(int type, boolean callbackSuccess, String callBackMessage,
                                           final PassportCommonBean commonBean, final LoginEventListener listener) {
        if (listener == null) {
            return;
        }
        // Routing is by exact value; for example type -7 reaches onCallbackTypeNeg7 and nothing
        // else.
        switch (type) {
            case CALLBACK_TYPE_0:
                listener.onCallbackType0(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_1:
                listener.onCallbackTypeNeg1(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_2:
                listener.onCallbackTypeNeg2(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_3:
                listener.onCallbackTypeNeg3(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_4:
                listener.onCallbackTypeNeg4(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_5:
                listener.onCallbackTypeNeg5(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_6:
                listener.onCallbackTypeNeg6(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_7:
                listener.onCallbackTypeNeg7(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_8:
                listener.onCallbackTypeNeg8(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_9:
                listener.onCallbackTypeNeg9(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_10:
                listener.onCallbackTypeNeg10(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_11:
                listener.onCallbackTypeNeg11(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_12:
                listener.onCallbackTypeNeg12(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_13:
                listener.onCallbackTypeNeg13(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_14:
                listener.onCallbackTypeNeg14(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_15:
                listener.onCallbackTypeNeg15(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_16:
                listener.onCallbackTypeNeg16(callbackSuccess, callBackMessage, commonBean);
                break;
            case CALLBACK_TYPE_NEG_17:
                listener.onCallbackTypeNeg17(callbackSuccess, callBackMessage, commonBean);
                break;
            // A type outside 0 to -17 is only logged, with the bean's toString appended when it is
            // non-null, and no listener method is called.
            default:
                final String defaultMsg = "无法匹配当前case，type:" + type + (commonBean == null ? "" : commonBean.toString());
                LOGGER.d(TAG, defaultMsg);
                break;
        }
    }

    /**
     * Returns null rather than an empty array for an empty list; notifyCallback treats both the
     * same. A raw array is created because Java cannot directly create an array of a generic type.
     */
    private static WeakReference<LoginEventListener>[] snapshotListeners() {
        synchronized (sLock) {
            if (listeners.size() > 0) {
                WeakReference<LoginEventListener>[] roars = new WeakReference[listeners.size()];
                listeners.toArray(roars);
                return roars;
            }
        }
        return null;
    }

    /**
     * Registration is by identity: the same object, compared with ==, is never stored twice, so it
     * gets each event once. Only a weak reference is kept, so the caller must hold its own strong
     * reference for events to keep arriving.
     */
    public static void addListener(LoginEventListener callback) {
        if (callback == null) {
            LOGGER.d(TAG, "addLoginEventListener:callback is null");
            return;
        }

        synchronized (sLock) {
            // Re-entering the same monitor is allowed in Java, so this acts as one lock around the
            // duplicate check and the add.
            synchronized (sLock) {
                for (WeakReference<LoginEventListener> ref : listeners) {
                    if (ref != null) {
                        LoginEventListener roar = ref.get();
                        if (roar == callback) {
                            return;
                        }
                    }
                }

                listeners.add(new WeakReference<LoginEventListener>(callback));
                LOGGER.log("addLoginEventListener with new callback:" + callback.toString());
            }
        }
    }

    /**
     * Removes the entry whose referent is this exact object; a callback that was never added or is
     * already collected leaves the list unchanged.
     */
    public static void removeListener(LoginEventListener callback) {
        if (callback == null) {
            LOGGER.d(TAG, "removeLoginEventListener:callback is null");
            return;
        }
        synchronized (sLock) {
            WeakReference<LoginEventListener> finder = null;
            for (WeakReference<LoginEventListener> ref : listeners) {
                if (ref != null) {
                    LoginEventListener roar = ref.get();
                    if (roar == callback) {
                        finder = ref;
                        break;
                    }
                }
            }

            // finder was taken from the list under this same lock, so contains holds whenever
            // finder is non-null.
            if (finder != null && listeners.contains(finder)) {
                LOGGER.log("removeLoginEventListener registered callback:" + callback.toString());
                listeners.remove(finder);
            }
        }
    }
}
