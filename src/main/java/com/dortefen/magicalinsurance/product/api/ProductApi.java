/*
 * Declares the Retrofit endpoints for product data. Each method returns an RxJava Observable whose
 * payload is wrapped in BaseOutput. getProductList pages through results with startPage and
 * pageSize and filters by productType and applicablePopulation. getTypeList returns
 * ProductTypeResponse, whose two value lists have the same names as those filters.
 * getRateOfPromotion takes the long product id used by ProductBean.
 */
package com.dortefen.magicalinsurance.product.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.product.bean.AgentInfoBean;
import com.dortefen.magicalinsurance.product.bean.response.ProductListResponse;
import com.dortefen.magicalinsurance.product.bean.response.ProductRateOfPromotionResponse;
import com.dortefen.magicalinsurance.product.bean.response.ProductTypeResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getRateOfPromotion is a POST but sends productId as a URL query parameter, not as a body. Every
 * path starts with a slash, so Retrofit resolves it against the host root of the base URL and
 * drops any base path.
 */
public interface ProductApi {

    /**
     * 获取产品类型
     */
    @GET("/mirinsure/sqbproduct/baseProduct/getProductEnumValues")
    Observable<BaseOutput<ProductTypeResponse>> getTypeList();

    /**
     * 获取产品列表
     */
    @GET("/mirinsure/sqbproduct/baseProduct/getProductListByPage")
    Observable<BaseOutput<ProductListResponse>> getProductList(
            @Query("productType") String productType,
            @Query("startPage") int startPage,
            @Query("pageSize") int pageSize,
            @Query("applicablePopulation") String applicablePopulation
    );

    /**
     * 获取产品费率
     */
    @POST("/mirinsure/sqbproduct/baseBrokerageRate/getBrokerageRateList")
    Observable<BaseOutput<ProductRateOfPromotionResponse>> getRateOfPromotion(
            @Query("productId") long productId
    );

    /**
     * 获取经纪人信息
     */
    @GET("/mirinsure/sqbagent/agent/getDetail")
    Observable<BaseOutput<AgentInfoBean>> getAgentInfo();


}
