/*
 * Response bean holding the list of contract image addresses, which the getter and setter pass
 * through directly.
 */
package com.dortefen.magicalinsurance.checksign.bean;

import java.util.List;

/**
 * 合同
 */

public class ContractUrlBean {
    /**
     * 合同Url页面展示
     */
    private List<String> contractImgUrl;

    public List<String> getContractImgUrl() {
        return contractImgUrl;
    }

    public void setContractImgUrl(List<String> contractImgUrl) {
        this.contractImgUrl = contractImgUrl;
    }
}
