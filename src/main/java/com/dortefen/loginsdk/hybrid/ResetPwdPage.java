/*
 * Supplies the fragment tag ResetPWD for the password reset page.
 */
package com.dortefen.loginsdk.hybrid;

/**
 * 重置密码页
 */

public class ResetPwdPage extends BaseJsCallback {
    @Override
    public String getFragmentTag() {
        return "ResetPWD";
    }
}
