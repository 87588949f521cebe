package com.dortefen.certify.fragment;

import com.dortefen.certify.CertifyItem;

/**
 * WeChat pay page: submitting asks the server to verify by a payment.
 */
public class WxPayFragment extends BaseFragment2 {
    @Override
    protected CertifyItem getItem() {
        return CertifyItem.WX_PAY;
    }

    @Override
    protected String[][] fields() {
        return new String[][]{};
    }
}
