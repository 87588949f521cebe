/*
 * Payload of ProductApi.getRateOfPromotion: a rate table for one product together with a title,
 * the product name and two links. formHeads holds the table headings, and each inner list of
 * brokerageRateList holds one row of strings. The accessors store and return the lists directly,
 * without copying.
 */
package com.dortefen.magicalinsurance.product.bean.response;

import java.util.List;

public class ProductRateOfPromotionResponse {
    private String actTitle;
    private String productName;
    private List<String> formHeads;
    /**
     * Nothing here checks that a row has as many cells as formHeads has entries, so code that
     * pairs them by index must handle rows of other lengths.
     */
    private List<List<String>> brokerageRateList;
    /**
     * ProductBean stores the same link under this name but with Detal accessors; this class uses
     * standard names.
     */
    private String productDetailUrl;
    private String productPromotionUrl;

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public List<String> getFormHeads() {
        return formHeads;
    }

    public void setFormHeads(List<String> formHeads) {
        this.formHeads = formHeads;
    }

    public List<List<String>> getBrokerageRateList() {
        return brokerageRateList;
    }

    public void setBrokerageRateList(List<List<String>> brokerageRateList) {
        this.brokerageRateList = brokerageRateList;
    }

    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public void setProductDetailUrl(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }

    public String getProductPromotionUrl() {
        return productPromotionUrl;
    }

    public void setProductPromotionUrl(String productPromotionUrl) {
        this.productPromotionUrl = productPromotionUrl;
    }
}
