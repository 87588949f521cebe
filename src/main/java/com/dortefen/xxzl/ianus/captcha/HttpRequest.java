/*
 * Base for requests run by HttpConnection; subclasses supply the URL, body and headers.
 */
package com.dortefen.xxzl.ianus.captcha;

import java.util.HashMap;

/**
 * 网络请求基类
 */
public abstract class HttpRequest {
    public static final String METHOD_POST = "POST";

    abstract public String getUrl();

    /**
     * Defaults to POST; HttpConnection writes a body only when this returns METHOD_POST.
     */
    public String getMethod() {
        return METHOD_POST;
    }

    abstract public byte[] getBody();

    abstract public HashMap getHeaders();
}
