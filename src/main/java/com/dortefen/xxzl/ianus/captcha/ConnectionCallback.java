/*
 * Receives the finished connection together with an error result and a parsed result; it is called
 * on the main thread.
 */
package com.dortefen.xxzl.ianus.captcha;

public interface ConnectionCallback {
    void onResult(HttpConnection connection, NetResult error, Object result);
}
