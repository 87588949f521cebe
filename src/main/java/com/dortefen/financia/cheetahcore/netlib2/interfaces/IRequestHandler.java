package com.dortefen.financia.cheetahcore.netlib2.interfaces;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Intercept the request before sending it and the response before return it
 * 拦截请求和响应
 *
 */

public interface IRequestHandler {

    /**
     * @param request
     * @return 更新后的request
     */
    Request onBeforeRequest(Request request, Interceptor.Chain chain);


    /**
     * @param response
     * @return 更新后的response
     */
    Response onAfterRequest(Response response, Interceptor.Chain chain);

}
