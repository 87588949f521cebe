/*
 * Callbacks through which OrderListPresenter reports list-loading and policy-email results on the
 * main thread.
 */
package com.dortefen.magicalinsurance.order.view

import com.dortefen.magicalinsurance.order.bean.response.OrderListResponse

/**
 * des   : 响应订单结果
 */
interface IOrderView {

    fun onRequestSucceed(response: OrderListResponse)

    fun onRequestFailed()

    /**
     * 请求邮件电子保单成功
     */
    fun onSendPolicySucceed()

    /**
     * 请求邮件电子保单失败
     */
    fun onSendPolicyFailed()

}
