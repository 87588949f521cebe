/*
 * Callbacks that report the signing states of an order, the success, failure, error or rescission
 * of a sign check, and the result of loading a contract list.
 */
package com.dortefen.magicalinsurance.checksign.view;

import java.util.List;

public interface CheckSingView {
    //状态变成正在签署的时候

    void chcekSigning(String orderId,String sigingSto);

    void checkSignSuccess(String orderId,String provider, String sigingSto,
                          String cardNum, String signUrl);

    void checkSignFail(String title, String msg);

    void checkSignError(String errorMsg);

    // 获取合同列表
    void getContractUrlSuccess(List<String> data);

    void getContractUrlError(String errorMsg);

    void checkSignRescission();
}
