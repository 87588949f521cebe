/*
 * Sends the front and back image strings as URL query parameters of a POST and returns an empty
 * result bean.
 */
package com.dortefen.magicalinsurance.checksign.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.checksign.bean.CheckIDcardBean;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 身份证
 */

public interface CheckIDcardApi {
    @POST("/mirinsure/sqbagent/agent/uploadIdCard")
    Observable<BaseOutput<CheckIDcardBean>> submitIDcard(@Query("frontUrl") String frontUrl,@Query("backUrl") String backUrl);

}
