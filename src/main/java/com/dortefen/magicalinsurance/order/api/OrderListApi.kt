/*
 * Retrofit contract for loading paged order lists and for emailing a policy; both calls are sent
 * as form-encoded POST bodies and return Observables wrapped in BaseOutput.
 */
package com.dortefen.magicalinsurance.order.api

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput
import com.dortefen.magicalinsurance.order.bean.response.OrderListResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OrderListApi {

    @FormUrlEncoded
    @POST("/mirinsure/sqborder/orderSelect/getOrderList")
    fun requestListInfo(@Field("status") status: String ,
                        @Field("startPage") startPage : Int ,
                        @Field("pageSize") pageSize : Int): Observable<BaseOutput<OrderListResponse>>


    /**
     * The response payload is typed Any, so callers can only inspect the BaseOutput wrapper.
     */
    @FormUrlEncoded
    @POST("/mirinsure/sqborder/order/sendPolicyEmail")    //邮件发送保单信息
    fun requestSendPolicy(@Field("address") address : String ,
                          @Field("orderId") orderId : String ,
                          @Field("policyUrl") policyUrl : String): Observable<BaseOutput<Any>>

}
