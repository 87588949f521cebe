/*
 * Lets an optional handler rewrite each request before it is sent and replace the response after
 * it returns.
 */
package com.dortefen.financia.cheetahcore.netlib2.interceptors;

import com.dortefen.financia.cheetahcore.netlib2.interfaces.IRequestHandler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request 与 Response 前的拦截器
 */

public class XInterceptor implements Interceptor {

    private IRequestHandler mHandler;

    public XInterceptor(IRequestHandler handler) {
        mHandler = handler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With no handler, the request and response pass through unchanged.
        if (mHandler != null) {
            request = mHandler.onBeforeRequest(request, chain);
        }
        Response response = chain.proceed(request);
        if (mHandler != null) {
            Response handledResponse = mHandler.onAfterRequest(response, chain);
            // A null result from the handler keeps the original response.
            if (handledResponse != null) {
                return handledResponse;
            }
        }
        return response;
    }

}
