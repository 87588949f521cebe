/*
 * Reports whether an SMS code request succeeded, and each tick of the countdown timer.
 */
package com.dortefen.loginsdk.router;

import com.dortefen.loginsdk.model.VerifyMsgBean;

public interface ISMSCodeCallback {
    void onSMSCodeSent(boolean success, VerifyMsgBean bean);

    void onTimerCountDown(Integer second);
}
