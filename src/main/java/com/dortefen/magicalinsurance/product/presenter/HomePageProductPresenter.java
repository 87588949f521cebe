/*
 * Loads the product home page's data. Each public method sends one ProductApi request, runs it on
 * RxJava's io scheduler and delivers the result on the Android main thread, where an
 * AbsNetObserver passes it to the HomePageProductView. The four requests share no state besides
 * the view and may be called in any order. Every callback checks hasView() before calling
 * getView(), so a result that arrives with no view is dropped. All onComplete bodies are empty, so
 * the view hears only success or error.
 */
package com.dortefen.magicalinsurance.product.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.product.api.ProductApi;
import com.dortefen.magicalinsurance.product.bean.AgentInfoBean;
import com.dortefen.magicalinsurance.product.bean.response.ProductListResponse;
import com.dortefen.magicalinsurance.product.bean.response.ProductRateOfPromotionResponse;
import com.dortefen.magicalinsurance.product.bean.response.ProductTypeResponse;
import com.dortefen.magicalinsurance.product.view.HomePageProductView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomePageProductPresenter extends AbsPresenter<HomePageProductView> {

    /**
     * The view goes to AbsPresenter, and the callbacks below reach it only through hasView() and
     * getView().
     */
    public HomePageProductPresenter(HomePageProductView view) {
        super(view);
    }


    /**
     * 请求产品列表
     */
    public void requestProductList(String categoryId, int pageSize, int pageNum, String sort) {
        // The arguments reach getProductList unchanged, and the presenter keeps no page counter,
        // so the caller tracks pageNum and pageSize between calls.
        Api.getApi(ProductApi.class).getProductList(categoryId, pageSize, pageNum, sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<ProductListResponse>() {
                    @Override
                    public void onSuccess(ProductListResponse response) {
                        // A null response is dropped silently, and the view gets neither the
                        // success nor the failure callback.
                        if (response != null && hasView()) {
                            getView().onGetListSucceed(response);
                        }
                    }

                    @Override
                    public void onError(String msg, int errCode, ProductListResponse response) {
                        // Only msg reaches the view, while errCode and any response body stop
                        // here.
                        if (hasView()) getView().onGetProductListFailed(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取产品接口
     */
    public void getProductTypeData() {
        Api.getApi(ProductApi.class).getTypeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<ProductTypeResponse>() {
                    @Override
                    public void onSuccess(ProductTypeResponse response) {
                        if (response != null && hasView()) {
                            getView().onGetProductTypeSucceed(response);
                        }
                    }

                    // With this empty body a failed type request produces no view callback at all,
                    // and HomePageProductView has no failure method for it.
                    @Override
                    public void onError(String msg, int errCode, ProductTypeResponse response) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void requestRateOfPromotion(long productId) {

        // productId is forwarded as given, with no range check.
        Api.getApi(ProductApi.class).getRateOfPromotion(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<ProductRateOfPromotionResponse>() {
                    @Override
                    public void onSuccess(ProductRateOfPromotionResponse response) {
                        if (response != null && hasView()) {
                            getView().onGetPromotionRateSucceed(response);
                        }
                    }

                    @Override
                    public void onError(String msg, int errCode, ProductRateOfPromotionResponse response) {
                        if (hasView()) getView().onGetPromotionRateFailed(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void requestAgentInfo() {

        Api.getApi(ProductApi.class).getAgentInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<AgentInfoBean>() {
                    @Override
                    public void onSuccess(AgentInfoBean bean) {
                        // The bean is forwarded without a null check, unlike the other success
                        // handlers here.
                        if (hasView()) {
                            getView().onGetAgentInfoSucceed(bean);
                        }
                    }

                    @Override
                    public void onError(String msg, int errCode, AgentInfoBean bean) {
                        // onGetAgentInfoFailed takes no arguments, so neither msg nor errCode
                        // reaches the view.
                        if (hasView()) getView().onGetAgentInfoFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
