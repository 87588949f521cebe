package com.dortefen.wbpush.net;

/**
 * Result of one PushHttpClient request, called on the client's worker thread.
 */
public interface HttpCallback {
    void onFailure(String error);

    void onSuccess(String response);
}
