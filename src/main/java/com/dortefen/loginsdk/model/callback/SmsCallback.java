package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * Numbered success, exception and completion hooks for PassportCommonBean results.
 */
public interface SmsCallback extends BaseCallback {

    void onSuccess7(PassportCommonBean result);

    void onRequestException7(Exception exception);

    void onComplete6(PassportCommonBean result);
}
