/*
 * Carries one product entry from a product list: its id, name, image, description, tags, a floor
 * price with its unit, a detail link and brokerage figures. Every accessor reads or writes its
 * field directly, with no checks or conversion.
 */
package com.dortefen.magicalinsurance.product.bean;

import java.util.List;

public class ProductBean {
    /**
     * The id is a long, matching the long productId parameter of getRateOfPromotion and
     * getTailSkill.
     */
    private long productId;
    private String productName;
    /**
     * The rate is kept as a string, so it is shown as received and never parsed or calculated
     * here.
     */
    private String maxBrokerageRate;
    /**
     * The getter returns the stored list itself, so a caller's changes show here; the field is
     * null until set.
     */
    private List<String> tagList;
    private String headImageUrl;
    private String productDescription;
    /**
     * The floor price and its unit are separate strings, so a caller needs both to form a complete
     * price.
     */
    private String productFloorPrice;
    /**
     * The count is an int and is 0 until set.
     */
    private int brokerageRateCount;
    private String productDetailUrl;
    private String productFloorPriceUnit;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMaxBrokerageRate() {
        return maxBrokerageRate;
    }

    public void setMaxBrokerageRate(String maxBrokerageRate) {
        this.maxBrokerageRate = maxBrokerageRate;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductFloorPrice() {
        return productFloorPrice;
    }

    public void setProductFloorPrice(String productFloorPrice) {
        this.productFloorPrice = productFloorPrice;
    }

    public int getBrokerageRateCount() {
        return brokerageRateCount;
    }

    public void setBrokerageRateCount(int brokerageRateCount) {
        this.brokerageRateCount = brokerageRateCount;
    }

    /**
     * These accessors are spelled Detal while the field is productDetailUrl, so callers must use
     * these exact method names.
     */
    public String getProductDetalUrl() {
        return productDetailUrl;
    }

    public void setProductDetalUrl(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }

    public String getProductFloorPriceUnit() {
        return productFloorPriceUnit;
    }

    public void setProductFloorPriceUnit(String productFloorPriceUnit) {
        this.productFloorPriceUnit = productFloorPriceUnit;
    }
}
