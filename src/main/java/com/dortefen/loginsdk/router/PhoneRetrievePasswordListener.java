/*
 * Host callbacks for password retrieval: the SMS code result and countdown through
 * ISMSCodeCallback, plus the reset result.
 */
package com.dortefen.loginsdk.router;

import com.dortefen.loginsdk.model.PassportCommonBean;

public interface PhoneRetrievePasswordListener extends IBaseComponmentHandler, ISMSCodeCallback {
    void onRequestResult(boolean success, PassportCommonBean bean);

    void onRequestException(Exception e);
}
