package com.dortefen.certify.fragment;

import com.dortefen.certify.CertifyItem;

/**
 * Bank card page: card holder, ID number, card number and the phone the bank knows.
 */
public class BankFragment extends BaseFragment2 {
    @Override
    protected CertifyItem getItem() {
        return CertifyItem.BANK;
    }

    @Override
    protected String[][] fields() {
        return new String[][]{{"name", "持卡人姓名"}, {"idNo", "身份证号"}, {"bankCard", "银行卡号"}, {"mobile", "银行预留手机号"}};
    }
}
