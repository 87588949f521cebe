/*
 * Callback for a tickets request that receives a PassportBean rather than a PassportCommonBean, or
 * the request's exception.
 */
package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportBean;

public interface TicketsCallback extends BaseCallback {

    void onSuccess(PassportBean passportBean);

    void onComplete(PassportBean result);

    void onRequestException(Exception exception);
}
