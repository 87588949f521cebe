/*
 * Callbacks OrderDetailPresenter uses to deliver an order's detail or a failure message.
 */
package com.dortefen.magicalinsurance.order.view

import com.dortefen.magicalinsurance.order.bean.response.OrderDetailResponse

interface OrderDetailView {

    fun onRequestInfoSucceed(response: OrderDetailResponse)

    fun onRequestInfoFailed(msg: String?)

}
