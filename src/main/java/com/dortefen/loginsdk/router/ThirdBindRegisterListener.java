/*
 * Handler contract for the bind-register component, adding password-layout visibility, the
 * voice-code countdown start and the bind result.
 */
package com.dortefen.loginsdk.router;

import com.dortefen.loginsdk.model.PassportCommonBean;

public interface ThirdBindRegisterListener extends IBaseComponmentHandler, ISMSCodeCallback {
    void onShowPasswordLayout(boolean show);

    void startVoiceCodeCounting();

    void onBindRegister(boolean isSuccess, PassportCommonBean bean);
}
