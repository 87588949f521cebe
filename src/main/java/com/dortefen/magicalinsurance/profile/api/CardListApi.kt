/*
 * Retrofit service that fetches the bound card list with a GET, wrapped in BaseOutput and emitted
 * as an RxJava Observable.
 */
package com.dortefen.magicalinsurance.profile.api

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput
import com.dortefen.magicalinsurance.profile.bean.response.CardListResponse

import io.reactivex.Observable

import retrofit2.http.GET

interface CardListApi {
    @GET("/mirinsure/sqbagent/agent/bindCardList")
    fun requestCardListData(): Observable<BaseOutput<CardListResponse>>
}
