/*
 * Binds the CHALEENGE item to a two-field form, name and ID number, each given as a key with its
 * Chinese label.
 */
package com.dortefen.certify.fragment;

import com.dortefen.certify.CertifyItem;

/**
 * Challenge face page (faceAuthType 6).
 */
public class ChallengeFragment extends BaseFragment2 {
    @Override
    protected CertifyItem getItem() {
        return CertifyItem.CHALEENGE;
    }

    @Override
    protected String[][] fields() {
        return new String[][]{{"name", "姓名"}, {"idNo", "身份证号"}};
    }
}
