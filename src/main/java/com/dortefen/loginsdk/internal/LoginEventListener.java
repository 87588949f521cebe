/*
 * Receives login events from LoginCallbackDispatcher, one method per type constant, each given the
 * success flag, the message and the bean passed to notifyCallback. An implementer must supply all
 * eighteen methods, or extend NoOpLoginEventListener. The declaration order here is not the
 * numeric order of the types and has no effect on dispatch.
 */
package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * 登录事件回调，由 LoginCallbackDispatcher 按 type 分发到对应方法
 */

public interface LoginEventListener {

    /**
     * commonBean may be null, since the dispatcher passes it through without checking.
     */
    void onCallbackType0(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg1(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg2(boolean success, String msg, PassportCommonBean commonBean);

    /**
     * Declared out of numeric order; the dispatcher matches it to type -11 by its switch, not by
     * position.
     */
    void onCallbackTypeNeg11(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg3(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg4(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg5(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg9(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg8(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg6(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg7(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg10(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg12(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg13(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg14(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg15(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg16(boolean success, String msg, PassportCommonBean commonBean);

    void onCallbackTypeNeg17(boolean success, String msg, PassportCommonBean commonBean);

}
