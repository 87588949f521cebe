/*
 * Retrofit interface with two parameterless GETs: one returns the signing status bean and the
 * other the contract image addresses, both wrapped in BaseOutput.
 */
package com.dortefen.magicalinsurance.checksign.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.checksign.bean.CheckSignBean;
import com.dortefen.magicalinsurance.checksign.bean.ContractUrlBean;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface CheckSignApi {
    @GET("/mirinsure/sqbagent/agent/getSignStatus")
    Observable<BaseOutput<CheckSignBean>> getSignStaus();

    @GET("/mirinsure/sqbagent/agent/getContractImgUrl")
    Observable<BaseOutput<ContractUrlBean>> getContractUrl();
}
