/*
 * Wraps an android.os.Handler so that queued messages and runnables are delivered only while the
 * owning object still exists and reports itself not finished. The inner WeakHandler reaches the
 * owner only through a WeakReference, so pending messages do not keep the owner reachable. At
 * delivery, dispatchMessage discards any message whose owner has been collected or whose
 * isFinished() returns true; otherwise plain messages reach the owner's overridable handleMessage.
 * Subclasses supply isFinished and optionally handleMessage, and the remaining public methods
 * forward to the wrapped handler.
 */
package com.dortefen.loginsdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class LifecycleHandler {
    /**
     * Static, so it carries no hidden reference to an outer instance; the weak reference is its
     * only link to the owner.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<LifecycleHandler> owner;

        public WeakHandler(LifecycleHandler lifecycleHandler) {
            // The no-argument Handler constructor binds to the calling thread's Looper, so the
            // thread that constructs the owner must have one.
            super();
            this.owner = new WeakReference<LifecycleHandler>(lifecycleHandler);
        }

        public WeakHandler(LifecycleHandler lifecycleHandler, Looper looper) {
            super(looper);
            this.owner = new WeakReference<LifecycleHandler>(lifecycleHandler);
        }

        /**
         * Dispatches only while the owner is alive and not finished.
         */
        @Override
        public void dispatchMessage(final Message msg) {
            LifecycleHandler lifecycleHandler = owner.get();
            // The check runs at delivery, not when posting. A post made after the owner finishes
            // still returns true, but the message is discarded when its turn comes.
            boolean lifecycleFinished = lifecycleHandler == null || lifecycleHandler.isFinished();
            if (lifecycleFinished) {
                return;
            }
            // The base implementation runs a posted Runnable if the message carries one, otherwise
            // it calls handleMessage below.
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message message) {
            if (owner.get() == null) {
                return;
            }

            owner.get().handleMessage(message);
        }
    }

    private final WeakHandler handler;

    public LifecycleHandler(Looper looper) {
        // Passes this from within the constructor; that is harmless because isFinished is only
        // called later, at delivery.
        this.handler = new WeakHandler(this, looper);
    }

    public LifecycleHandler() {
        this.handler = new WeakHandler(this);
    }

    public final boolean post(Runnable r) {
        return handler.post(r);
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis) {
        return handler.postAtTime(r, uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return handler.postAtTime(r, token, uptimeMillis);
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public final void removeCallbacks(Runnable r, Object token) {
        handler.removeCallbacks(r, token);
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message message, long delayMillis) {
        return handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Unlike the other senders this one is not final, but the other send methods call the wrapped
     * handler directly and never route through it.
     */
    public boolean sendMessageAtTime(Message message, long uptimeMillis) {
        return handler.sendMessageAtTime(message, uptimeMillis);
    }

    public abstract boolean isFinished();

    /**
     * By default messages are ignored; Runnables posted with post() run directly and never reach
     * this method.
     */
    public void handleMessage(Message message) {

    }

    /**
     * Messages sent straight through the returned handler still pass the same owner check at
     * delivery.
     */
    public final Handler getHandler() {
        return this.handler;
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        handler.removeMessages(what, object);
    }

    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public final Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return handler.obtainMessage(what, arg1, arg2);
    }
}
