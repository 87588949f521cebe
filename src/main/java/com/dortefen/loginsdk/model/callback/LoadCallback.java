package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * Adds an onFinish2 hook beside success and completion; all take PassportCommonBean.
 */
public interface LoadCallback extends BaseCallback{

    void onRequestException4(Exception exception);

    void onSuccess5(PassportCommonBean result);

    void onFinish2(PassportCommonBean result);

    void onComplete4(PassportCommonBean result);
}
