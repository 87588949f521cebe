/*
 * Callback contract through which an SMS verification flow reports code sending, password-layout
 * visibility, countdown ticks and the login result to its UI.
 */
package com.dortefen.loginsdk.router;

import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;

public interface TelVerifyListener extends IBaseComponmentHandler {
    void onSMSCodeSent(boolean isSuccess, VerifyMsgBean msgBean);

    void onShowPasswordLayout(boolean show);

    void onTimerCountDown(Integer leftSecond);

    void onLoginResult(boolean isSuccess, PassportCommonBean resultBean);
}
