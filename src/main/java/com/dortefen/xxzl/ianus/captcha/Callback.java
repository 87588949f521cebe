package com.dortefen.xxzl.ianus.captcha;

/**
 * Listener typed over the Result2 marker, with a separate completion hook.
 */
public interface Callback<T extends Result2> {
    void onResult(T result);
    void onComplete();
}
