/*
 * Two Retrofit POST calls send a caller-built OkHttp RequestBody unchanged: one yields the raw
 * response as a String, the other wraps the feedback result in BaseOutput.
 */
package com.dortefen.magicalinsurance.mine.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ImageUpApi {

    @POST("/json?rand=0.1298")
    Observable<String> upImage(@Body RequestBody body);

    @POST("/mirinsure/sqbagent/feedback/commitFeedback")
    Observable<BaseOutput<Object>> commitFeed(@Body RequestBody body);

}
