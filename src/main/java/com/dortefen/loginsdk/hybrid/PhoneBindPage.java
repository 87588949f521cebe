/*
 * Supplies the fragment tag PhoneBind for the phone binding page.
 */
package com.dortefen.loginsdk.hybrid;

/**
 * 手机号绑定页
 */

public class PhoneBindPage extends BaseJsCallback {
    @Override
    public String getFragmentTag() {
        return "PhoneBind";
    }
}
