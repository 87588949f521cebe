/*
 * Retrofit interface whose readMsg form-posts a message id to the getDetail endpoint and emits the
 * wrapped response as an RxJava Observable.
 */
package com.dortefen.magicalinsurance;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyMessageApi {

    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/message/getDetail")
    Observable<BaseOutput<Object>> readMsg(@Field("msgId") String msgId);

}
