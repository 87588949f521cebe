/*
 * Fetches a TalkingSkillBean for one product id through TalkSkillApi on RxJava's io scheduler and
 * hands the result to ProductDetailView on the Android main thread.
 */
package com.dortefen.magicalinsurance.product.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.product.api.TalkSkillApi;
import com.dortefen.magicalinsurance.product.bean.TalkingSkillBean;
import com.dortefen.magicalinsurance.product.view.ProductDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Describe : 产品详情
 */
public class ProductDetailPresenter extends AbsPresenter<ProductDetailView> {

    public ProductDetailPresenter(ProductDetailView view) {
        super(view);
    }

    public void getTalkSkill(long productId) {
        // Each call starts a separate request, so overlapping calls can deliver their results in
        // any order.
        Api.getApi(TalkSkillApi.class).getTailSkill(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<TalkingSkillBean>() {
                    @Override
                    public void onSuccess(TalkingSkillBean response) {
                        // Success reaches the view only when a view is present and the response is
                        // non-null; otherwise the result is dropped with no callback.
                        if (hasView() && response != null) {
                            getView().getTailSkillSuccess(response);
                        }
                    }

                    @Override
                    public void onError(String msg, int errCode, TalkingSkillBean response) {
                        if (hasView()) {
                            // Only msg is passed on, and errCode and the response are discarded.
                            getView().getTailSkillFailed(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
