/*
 * Callback for a retry that does not extend BaseCallback: a PassportCommonBean on success or
 * completion, or the exception.
 */
package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportCommonBean;

public interface RetryCallback {

    void onSuccess(PassportCommonBean bean);

    void onComplete(PassportCommonBean bean);

    void onRequestException(Exception e);
}
