package com.dortefen.certify.fragment;

import com.dortefen.certify.CertifyItem;

/**
 * Face page: name and ID number of the face to check.
 */
public class FaceFragment extends BaseFragment2 {
    @Override
    protected CertifyItem getItem() {
        return CertifyItem.FACE;
    }

    @Override
    protected String[][] fields() {
        return new String[][]{{"name", "姓名"}, {"idNo", "身份证号"}};
    }
}
