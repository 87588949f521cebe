/*
 * Callback for a ticket request: a PassportCommonBean on success or completion, or the request's
 * exception.
 */
package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportCommonBean;

public interface TicketCallback extends BaseCallback{

    void onRequestException(Exception exception);

    void onSuccess(PassportCommonBean result);

    void onComplete(PassportCommonBean result);
}
