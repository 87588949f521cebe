/*
 * Declares the Retrofit endpoints for the login module. One POSTs a registration or login record,
 * with all three values sent as query parameters. The other GETs the agent profile. Both return
 * RxJava Observables wrapping BaseOutput.
 */
package com.dortefen.magicalinsurance.login.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.login.bean.AgentInfoBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RegisterLoginApi {
    //用户信息注册与登录统计
    @POST("/mirinsure/sqbagent/agent/record")
    Observable<BaseOutput<Object>> register(@Query("action") String action, @Query("mobileNo") String phone, @Query("userId") String userId);

    @GET("/mirinsure/sqbagent/agent/getDetail")
    Observable<BaseOutput<AgentInfoBean>> getUserProfile();

}
