/*
 * Retrofit endpoint that fetches the logged-in user record as a UserBean inside BaseOutput,
 * sending no request parameters.
 */
package com.dortefen.magicalinsurance.main;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.res_lib.bean.UserBean;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface GetUserLoginApi {


    @GET("/mirinsure/sqbagent/agent/getLoginUserId")
    Observable<BaseOutput<UserBean>> getUserLoginStatus();

}
