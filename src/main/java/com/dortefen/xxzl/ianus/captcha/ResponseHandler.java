package com.dortefen.xxzl.ianus.captcha;

/**
 * 网络回应handler
 */
public interface ResponseHandler<T> {
    /**
     * 开始请求
     */
    void onStart();

    /**
     * 数据
     */
    void onData(byte[] bytes, int count);

    /**
     * 请求结束
     */
    void onFinished();

    /**
     * 请求成功，data为解析后的数据，error作基本的错误检测
     */
    void onSuccess();

    /**
     * 检测时是否有错误
     */
    NetResult getError();

    /**
     * 解析后的数据
     */
    T getResult();
}
