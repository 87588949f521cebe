/*
 * Company bank account form, submitted to the PUBACCOUNT item's submit path by BaseFragment2.
 */
package com.dortefen.certify.fragment;

import com.dortefen.certify.CertifyItem;

/**
 * Company bank account page.
 */
public class PubAccountFragment extends BaseFragment2 {
    @Override
    protected CertifyItem getItem() {
        return CertifyItem.PUBACCOUNT;
    }

    @Override
    protected String[][] fields() {
        // Submit is blocked until each field, with its spaces removed, is non-empty.
        return new String[][]{{"accountName", "对公账户名称"}, {"accountNumber", "对公账号"}, {"bankName", "开户银行"}};
    }
}
