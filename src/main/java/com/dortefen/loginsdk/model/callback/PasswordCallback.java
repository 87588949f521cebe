package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * Numbered success, exception and completion hooks for PassportCommonBean results.
 */
public interface PasswordCallback extends BaseCallback{

    void onSuccess3(PassportCommonBean result);

    void onRequestException2(Exception exception);

    void onComplete2(PassportCommonBean result);
}
