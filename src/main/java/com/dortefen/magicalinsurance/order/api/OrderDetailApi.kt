/*
 * Retrofit contract for loading the detail of one order, delivered as an Observable wrapped in
 * BaseOutput.
 */
package com.dortefen.magicalinsurance.order.api

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput
import com.dortefen.magicalinsurance.order.bean.response.OrderDetailResponse
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Query

interface OrderDetailApi {

    /**
     * orderId is sent in the URL query string even though the method is POST.
     */
    @POST("/mirinsure/sqborder/orderSelect/getOrderDetail")
    fun requestOrderDetail(@Query("orderId") orderId : String): Observable<BaseOutput<OrderDetailResponse>>
}
