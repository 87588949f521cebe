/*
 * Carries a change-bind result: the code, the message and the server bean, which may be null.
 */
package com.dortefen.loginsdk.thirdapi;

import com.dortefen.loginsdk.model.PassportCommonBean;

public interface BindResultCallback {
    void onResult(int resultCode, String msg, PassportCommonBean bean);
}
