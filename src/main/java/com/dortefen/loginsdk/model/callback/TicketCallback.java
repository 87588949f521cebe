package com.dortefen.loginsdk.model.callback;

import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * Numbered exception, success and completion hooks for PassportCommonBean results.
 */
public interface TicketCallback extends BaseCallback{

    void onRequestException6(Exception exception);

    void onSuccess6(PassportCommonBean result);

    void onComplete5(PassportCommonBean result);
}
