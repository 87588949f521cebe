/*
 * Fetches one order's detail from OrderDetailApi and hands the result to an OrderDetailView. The
 * request runs on the IO scheduler and its callbacks are observed on the Android main thread, so
 * the view is always updated on the UI thread.
 */
package com.dortefen.magicalinsurance.order.presenter

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter
import com.dortefen.magicalinsurance.biz_common.net.Api
import com.dortefen.magicalinsurance.order.api.OrderDetailApi
import com.dortefen.magicalinsurance.order.bean.response.OrderDetailResponse
import com.dortefen.magicalinsurance.order.view.OrderDetailView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * des   : 订单详情Presenter
 */
class OrderDetailPresenter(view: OrderDetailView) : AbsPresenter<OrderDetailView>(view) {

    /**
     * 请求订单数据
     */
    fun requestOrderDetail(orderId: String) {
        Api.getApi(OrderDetailApi::class.java)
                .requestOrderDetail(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : AbsNetObserver<OrderDetailResponse>() {

                    override fun onSuccess(response: OrderDetailResponse?) {
                        // A null success body is dropped silently, so in that case the view gets
                        // neither callback.
                        response?.let {
                            view?.onRequestInfoSucceed(it)
                        }
                    }

                    override fun onError(msg: String?, errorCode: Int, data: OrderDetailResponse?) {
                        // Only the message reaches the view; errorCode and data are not passed on.
                        view?.onRequestInfoFailed(msg)
                    }

                    override fun onComplete() {

                    }

                })
    }

}
