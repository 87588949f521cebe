/*
 * Request callback that does not extend BaseCallback: a PassportCommonBean on success or
 * completion, or the exception.
 */
package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportCommonBean;

public interface RequestCallback {

    void onSuccess(PassportCommonBean passportCommonBean);

    void onComplete(PassportCommonBean commonBean);

    void onRequestException(Exception e);
}
