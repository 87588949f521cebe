/*
 * Binds the MOBILE item to a one-field form that asks only for the phone number, keyed mobile with
 * its Chinese label.
 */
package com.dortefen.certify.fragment;

import com.dortefen.certify.CertifyItem;

/**
 * Carrier check of the phone number.
 */
public class GatewayFragment extends BaseFragment2 {
    @Override
    protected CertifyItem getItem() {
        return CertifyItem.MOBILE;
    }

    @Override
    protected String[][] fields() {
        return new String[][]{{"mobile", "手机号"}};
    }
}
