package com.dortefen.certify.fragment;

import com.dortefen.certify.CertifyItem;

/**
 * Legal person page of a company: company, registration number and the legal person.
 */
public class LegalAuthFragment extends BaseFragment2 {
    @Override
    protected CertifyItem getItem() {
        return CertifyItem.LegalAuth;
    }

    @Override
    protected String[][] fields() {
        return new String[][]{{"corpName", "公司名称"}, {"corpNumber", "营业执照注册号"}, {"legalPersonName", "法人姓名"}, {"legalPersonIdNo", "法人身份证号"}};
    }
}
