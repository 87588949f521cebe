/*
 * Callback for a login request: a PassportCommonBean on success or completion, or the request's
 * exception.
 */
package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportCommonBean;

public interface LoginCallback2 extends BaseCallback {

    void onSuccess(PassportCommonBean result);

    void onRequestException(Exception exception);

    void onComplete(PassportCommonBean result);
}
