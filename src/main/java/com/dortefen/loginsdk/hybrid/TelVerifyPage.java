/*
 * Supplies the fragment tag TelVerify for the phone verification page.
 */
package com.dortefen.loginsdk.hybrid;

/**
 * 手机验证页
 */

public class TelVerifyPage extends BaseJsCallback {
    @Override
    public String getFragmentTag() {
        return "TelVerify";
    }
}
