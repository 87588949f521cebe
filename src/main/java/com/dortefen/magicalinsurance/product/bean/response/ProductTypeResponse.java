/*
 * Payload of ProductApi.getTypeList, holding two lists of ProductTypeBean: product type values and
 * applicable-population values. Their names match the productType and applicablePopulation
 * parameters of getProductList.
 */
package com.dortefen.magicalinsurance.product.bean.response;

import com.dortefen.magicalinsurance.product.bean.ProductTypeBean;

import java.util.List;

public class ProductTypeResponse {
    /**
     * Each list is null until set, so callers check it before iterating.
     */
    private List<ProductTypeBean> productTypeEnumValues;
    private List<ProductTypeBean> applicablePopulationEnumValues;

    public List<ProductTypeBean> getProductTypeEnumValues() {
        return productTypeEnumValues;
    }

    public void setProductTypeEnumValues(List<ProductTypeBean> productTypeEnumValues) {
        this.productTypeEnumValues = productTypeEnumValues;
    }

    public List<ProductTypeBean> getApplicablePopulationEnumValues() {
        return applicablePopulationEnumValues;
    }

    public void setApplicablePopulationEnumValues(List<ProductTypeBean> applicablePopulationEnumValues) {
        this.applicablePopulationEnumValues = applicablePopulationEnumValues;
    }

}
