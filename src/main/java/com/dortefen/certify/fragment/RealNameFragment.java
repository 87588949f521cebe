/*
 * Real-name form; BaseFragment2 posts name and idNo to the REALNAME item's submit path.
 */
package com.dortefen.certify.fragment;

import com.dortefen.certify.CertifyItem;

/**
 * Real-name page: name and ID number.
 */
public class RealNameFragment extends BaseFragment2 {
    @Override
    protected CertifyItem getItem() {
        return CertifyItem.REALNAME;
    }

    @Override
    protected String[][] fields() {
        // Each pair is the server's parameter name, then the input's hint.
        return new String[][]{{"name", "姓名"}, {"idNo", "身份证号"}};
    }
}
