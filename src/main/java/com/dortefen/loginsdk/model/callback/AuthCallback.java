/*
 * Callback for an auth request: success, finish and completion each receive a PassportCommonBean,
 * and a failed request reports its exception.
 */
package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportCommonBean;

public interface AuthCallback extends BaseCallback{


    void onRequestException(Exception exception);

    void onSuccess(PassportCommonBean result);

    void onFinish(PassportCommonBean result);

    void onComplete(PassportCommonBean result);
}
