package com.dortefen.certify.fragment;

import com.dortefen.certify.CertifyItem;

/**
 * Face page of the FACEID item (faceAuthType 8): name and ID number of the face to check.
 */
public class FaceIdFragment extends BaseFragment2 {
    @Override
    protected CertifyItem getItem() {
        return CertifyItem.FACEID;
    }

    @Override
    protected String[][] fields() {
        return new String[][]{{"name", "姓名"}, {"idNo", "身份证号"}};
    }
}
