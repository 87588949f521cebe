package com.dortefen.certify.fragment;

import com.dortefen.certify.CertifyItem;

/**
 * Zhima face page: name and ID number for the face check.
 */
public class ZhimaFragment extends BaseFragment2 {
    @Override
    protected CertifyItem getItem() {
        return CertifyItem.ZHIMA;
    }

    @Override
    protected String[][] fields() {
        return new String[][]{{"name", "姓名"}, {"idNo", "身份证号"}};
    }
}
