/*
 * Callback for a load request: success, finish and completion each receive a PassportCommonBean,
 * or the request's exception.
 */
package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportCommonBean;

public interface LoadCallback extends BaseCallback{

    void onRequestException(Exception exception);

    void onSuccess(PassportCommonBean result);

    void onFinish(PassportCommonBean result);

    void onComplete(PassportCommonBean result);
}
