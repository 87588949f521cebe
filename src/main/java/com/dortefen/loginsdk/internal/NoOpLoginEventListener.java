/*
 * Implements every LoginEventListener method with an empty body, so a listener that does nothing
 * can be registered with LoginCallbackDispatcher, or subclassed to override only the callbacks
 * that matter. Each method returns at once, so during dispatch the loop moves straight on to the
 * next listener.
 */
package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * Not final and with no state, so a subclass may override any subset of the eighteen methods and
 * keep the rest empty.
 */
public class NoOpLoginEventListener implements LoginEventListener {

    /**
     * Ignores type 0; success, msg and a possibly null commonBean are all discarded.
     */
    @Override
    public void onCallbackType0(boolean success, String msg, PassportCommonBean commonBean) {

    }

    /**
     * Placed second here though it handles the last type; the order of these overrides has no
     * effect, since dispatchToListener chooses the method by its switch.
     */
    @Override
    public void onCallbackTypeNeg17(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg1(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg2(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg11(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg3(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg4(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg5(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg9(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg8(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg6(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg7(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg10(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg12(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg13(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg14(boolean success, String msg, PassportCommonBean commonBean) {

    }

    @Override
    public void onCallbackTypeNeg15(boolean success, String msg, PassportCommonBean commonBean) {

    }

    /**
     * Ignores type -16 like the rest; nothing is stored, so repeated events leave no trace.
     */
    @Override
    public void onCallbackTypeNeg16(boolean success, String msg, PassportCommonBean commonBean) {

    }
}
