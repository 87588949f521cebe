/*
 * Supplies the settings for building an OkHttp client: cookie jar, HTTPS setup on a builder, extra
 * interceptors, timeouts, logging and progress flags, and a request handler.
 */
package com.dortefen.financia.cheetahcore.netlib2.interfaces;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络配置接口
 */

public interface INetConfig {
    CookieJar configCookie();

    void configHttps(OkHttpClient.Builder okHttpClientBuilder);

    Interceptor[] configInterceptors();

    long configReadTimeoutMills();

    long configWriteTimeoutMills();

    long configConnectTimeoutMills();

    boolean configLogEnable();

    boolean dispatchProgressEnable();

    IRequestHandler configHandler();
}
