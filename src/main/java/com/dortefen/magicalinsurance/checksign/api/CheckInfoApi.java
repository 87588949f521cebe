/*
 * Retrofit interface for the sign-up information form: a GET returns the information already
 * committed, and a form-encoded POST sends education level, nation, political status, province and
 * city as separate fields.
 */
package com.dortefen.magicalinsurance.checksign.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.checksign.bean.CheckInfoBean;
import com.dortefen.magicalinsurance.checksign.bean.CheckInfoSubmitBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CheckInfoApi {
    @GET("/mirinsure/sqbagent/agent/getCommitedInfo")
    Observable<BaseOutput<CheckInfoBean>> getCommitedInfo();

    /**
     * FormUrlEncoded is required here because Retrofit rejects Field parameters on a method
     * without form encoding.
     */
    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/agent/commitSignInfo")
    Observable<BaseOutput<CheckInfoSubmitBean>> commitSignInfo(@Field("educationalLevel") String educationalLevel,
                                                               @Field("nation") String nation, @Field("politicsSts") String politicsSts,
                                                               @Field("province") String province, @Field("city") String city);

}
