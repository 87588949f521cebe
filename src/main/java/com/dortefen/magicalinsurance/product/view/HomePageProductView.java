/*
 * Callbacks that HomePageProductPresenter invokes on the main thread. There is one success method
 * per request and failure methods for three of them: product types have no failure callback, and
 * an agent info failure carries no message.
 */
package com.dortefen.magicalinsurance.product.view;

import com.dortefen.magicalinsurance.product.bean.AgentInfoBean;
import com.dortefen.magicalinsurance.product.bean.response.ProductListResponse;
import com.dortefen.magicalinsurance.product.bean.response.ProductRateOfPromotionResponse;
import com.dortefen.magicalinsurance.product.bean.response.ProductTypeResponse;

public interface HomePageProductView  {
    void onGetProductListFailed(String msg);
    void onGetListSucceed(ProductListResponse response);
    void onGetProductTypeSucceed(ProductTypeResponse response);
    void onGetPromotionRateSucceed(ProductRateOfPromotionResponse response);
    void onGetPromotionRateFailed(String msg);
    void onGetAgentInfoSucceed(AgentInfoBean response);
    void onGetAgentInfoFailed();

}
