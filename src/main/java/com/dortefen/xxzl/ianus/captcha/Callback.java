package com.dortefen.xxzl.ianus.captcha;

/**
 * Attaches a view typed over the Result2 marker, with a separate completion hook.
 */
public interface Callback<T extends Result2> {
    void attachView(T view);
    void onComplete();
}
