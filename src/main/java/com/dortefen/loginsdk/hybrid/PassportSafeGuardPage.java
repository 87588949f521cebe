/*
 * Supplies the fragment tag PassportSafeGuard for the account safety page.
 */
package com.dortefen.loginsdk.hybrid;

/**
 * 账号安全页
 */

public class PassportSafeGuardPage extends BaseJsCallback {
    @Override
    public String getFragmentTag() {
        return "PassportSafeGuard";
    }
}
