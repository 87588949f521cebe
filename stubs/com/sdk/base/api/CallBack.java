// Stand-in for the China Unicom carrier login SDK (com.sdk.base), which no registry serves: the
// callback its calls answer through.
package com.sdk.base.api;

public interface CallBack<T> {
    void onFailed(int code, int status, String msg);

    void onSuccess(int code, String msg, int status, T response, String seq);
}
