/*
 * Retrofit interface for the face check: a GET that returns a bizToken, and a form-encoded POST
 * that sends that token together with the megliveData string and returns an empty result bean.
 */
package com.dortefen.magicalinsurance.checksign.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.checksign.bean.CheckFaceBean;
import com.dortefen.magicalinsurance.checksign.bean.TokenBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CheckFaceApi {
    @GET("/mirinsure/sqbagent/agent/getVerifyToken")
    Observable<BaseOutput<TokenBean>> getToken();

    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/agent/uploadFacePhoto")
    Observable<BaseOutput<CheckFaceBean>> postFacePhoto(@Field("bizToken") String bizToken,@Field("megliveData") String megliveData);
}
