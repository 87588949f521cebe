package com.dortefen.loginsdk.login.network;

/**
 * Receives the parsed response of a request.
 */
public interface ResponseListener<T> {
    void onResponse(T response);
}
