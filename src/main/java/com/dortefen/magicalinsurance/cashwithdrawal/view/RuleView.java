/*
 * Callbacks delivering withdrawal rule text or an error message.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.view;

public interface RuleView {
    void getRuleSuccess(String content);

    void getRuleFailed(String errMsg);
}
