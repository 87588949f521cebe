/*
 * Gives the network library its settings: no cookie storage, a common header interceptor followed
 * by a tracker interceptor, and thirty seconds each for connect, read and write. It also turns
 * logging on, turns progress dispatch off and supplies no request handler.
 */
package com.dortefen.magicalinsurance.biz_common.net;

import com.dortefen.financia.cheetahcore.netlib2.interfaces.INetConfig;
import com.dortefen.financia.cheetahcore.netlib2.interfaces.IRequestHandler;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 公司接口的网络配置：公共 Header、接口错误埋点、日志
 */
public class ExtConfigProvider implements INetConfig {

    /**
     * Thirty seconds in milliseconds, shared by all three timeouts.
     */
    private static final long TIMEOUT_MILLS = 30 * 1000;

    @Override
    public CookieJar configCookie() {
        return CookieJar.NO_COOKIES;
    }

    @Override
    public void configHttps(OkHttpClient.Builder okHttpClientBuilder) {
        // The platform's default trust store and host check stay in force.
    }

    @Override
    public Interceptor[] configInterceptors() {
        // The interceptors run in this order, and a new pair is created on each call.
        return new Interceptor[]{new CommonHeaderInterceptor(), new TrackerInterceptor()};
    }

    @Override
    public long configReadTimeoutMills() {
        return TIMEOUT_MILLS;
    }

    @Override
    public long configWriteTimeoutMills() {
        return TIMEOUT_MILLS;
    }

    @Override
    public long configConnectTimeoutMills() {
        return TIMEOUT_MILLS;
    }

    /**
     * Always on: whether the lines are printed is decided by CLog's own switch.
     */
    @Override
    public boolean configLogEnable() {
        return true;
    }

    @Override
    public boolean dispatchProgressEnable() {
        return false;
    }

    @Override
    public IRequestHandler configHandler() {
        return null;
    }
}
