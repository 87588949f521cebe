/*
 * Loads pages of policy orders for a status filter and asks the server to email an electronic
 * policy, reporting each outcome to an IOrderView. Both requests are built through Api.getApi,
 * subscribe on the IO scheduler and observe on the main thread, so every view callback runs on the
 * UI thread.
 */
package com.dortefen.magicalinsurance.order.presenter

import android.util.Log
import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter
import com.dortefen.magicalinsurance.biz_common.net.Api
import com.dortefen.magicalinsurance.order.api.OrderListApi
import com.dortefen.magicalinsurance.order.bean.response.OrderListResponse
import com.dortefen.magicalinsurance.order.view.IOrderView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * des   : 保险信息列表
 */
class OrderListPresenter(view: IOrderView) : AbsPresenter<IOrderView>(view) {

    /**
     * 请求保单信息
     */
    fun requestOrderData(status: String, pageIndex: Int) {
        // The page size is fixed at 10 here; callers choose only the status filter and pageIndex.
        Api.getApi(OrderListApi::class.java)
            .requestListInfo(status, pageIndex, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AbsNetObserver<OrderListResponse>() {
                override fun onSuccess(response: OrderListResponse?) {
                    // A null list body is ignored, so the view hears nothing for that request.
                    response?.let {
                        view?.onRequestSucceed(it)
                    }
                }

                // The message, code and data are all discarded; the view only learns that the
                // request failed.
                override fun onError(msg: String?, errorCode: Int, data: OrderListResponse?) {
                    view?.onRequestFailed()
                }

                override fun onComplete() {

                }
            })
    }


    /**
     * 请求发送邮件电子保单
     */
    fun requestSendEmail(holderEmail: String, orderId: String, policyUrl: String) {
        // Logs the recipient address at error level before the request is sent.
        Log.e("requestSendEmail", holderEmail)
        Api.getApi(OrderListApi::class.java).requestSendPolicy(holderEmail, orderId, policyUrl).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : AbsNetObserver<Any>() {
                // The response body is never read; any success callback counts as sent, even with
                // a null body.
                override fun onSuccess(response: Any?) {
                    view?.onSendPolicySucceed()
                }

                override fun onError(msg: String?, errorCode: Int, data: Any?) {
                    view?.onSendPolicyFailed()
                }

                override fun onComplete() {
                }

            })
    }

}
