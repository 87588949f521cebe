/*
 * Holds an error code and a message for the user. create fills both fields, and toString formats
 * them for logs, e.g. create(-3, "x") prints "NetResult{code=-3, message=x}".
 */
package com.dortefen.xxzl.ianus.captcha;

/**
 * 网络请求的错误结果：code 为错误码，message 为给用户看的说明。
 */
public class NetResult {
    public int code;
    public String message;

    public static NetResult create(int code, String message) {
        NetResult result = new NetResult();
        result.code = code;
        result.message = message;
        return result;
    }

    @Override
    public String toString() {
        return "NetResult{code=" + code + ", message=" + message + "}";
    }
}
