/*
 * Callback that reports a loading outcome as SUCCESS, FAILED or CANCEL, with a message and the
 * affected views.
 */
package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.views.base.RequestLoadingView;

public interface LoadingResultCallback {
    int SUCCESS = 0;
    int FAILED = 1;
    int CANCEL = 2;

    void onLoadingResult(int code, String msg, RequestLoadingView... loadingViews);

}
