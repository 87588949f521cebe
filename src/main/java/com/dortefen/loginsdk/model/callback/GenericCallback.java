/*
 * Callback with a typed result: onSuccess and onComplete get a T, and onRequestException gets the
 * failure.
 */
package com.dortefen.loginsdk.model.callback;

/**
 * 通用接口
 * @param <T>
 */
public interface GenericCallback<T> {

    void onSuccess(T t);
    void onComplete(T t);
    void onRequestException(Exception e);
}
