/*
 * Retrofit endpoints for the income and expense screens: one returns a page of entries filtered by
 * date range, state and type, and the other returns the detail of a single entry.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpDetailBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * getRevAndExpDetailData takes a long id and an int type, the same types as
 * RevAndExpBean.BrokerageList's brokerageId and brokerageType, so a list row's values can be
 * passed straight through.
 */
public interface RevAndExpApi {
    // 收支明细 列表数据
    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/brokerage/getList")
    Observable<BaseOutput<RevAndExpBean>> getRevAndExpListData(@Field("startDate") String startDate, @Field("endDate") String endDate, @Field("brokerageState") int brokerageState, @Field("startPage") int startPage, @Field("brokerageType") int brokerageType);
    /*/mirinsure/sqbagent/brokerage/getDetail*/
    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/brokerage/getDetail")
    Observable<BaseOutput<RevAndExpDetailBean>> getRevAndExpDetailData(@Field("brokerageId") long brokerageId, @Field("brokerageType") int brokerageType);

}
