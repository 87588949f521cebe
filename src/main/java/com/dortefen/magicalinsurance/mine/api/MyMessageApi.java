/*
 * Form-encoded Retrofit POST calls for messages: a paged list filtered by msgType, an unread count
 * for one msgType, and a detail fetch by msgId whose payload is left untyped as Object.
 */
package com.dortefen.magicalinsurance.mine.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.mine.bean.MsgCountBean;
import com.dortefen.magicalinsurance.mine.bean.MyMessageBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyMessageApi {

    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/message/list")
    Observable<BaseOutput<MyMessageBean>> getMyMsg(@Field("msgType") String msgType, @Field("startPage") int startPage);

    @FormUrlEncoded
    @POST("/mirinsure/sqbagent//message/getUnreadMessage")
    Observable<BaseOutput<MsgCountBean>> getUnreadMsgCount(@Field("msgType") String msgType);

    @FormUrlEncoded
    @POST("/mirinsure/sqbagent/message/getDetail")
    Observable<BaseOutput<Object>> readMsg(@Field("msgId") String msgId);
}
