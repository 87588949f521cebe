/*
 * Supplies the fragment tag ressure_password for the password page.
 */
package com.dortefen.loginsdk.hybrid;

/**
 * 密码页
 */

public class PasswordPage extends BaseJsCallback {
    @Override
    public String getFragmentTag() {
        return "ressure_password";
    }
}
