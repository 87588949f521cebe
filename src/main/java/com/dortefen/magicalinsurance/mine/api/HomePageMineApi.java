/*
 * Declares three parameterless Retrofit GET calls, each returning an RxJava Observable of a
 * BaseOutput that wraps agent details, a list of service icon entries, or an unread message count.
 */
package com.dortefen.magicalinsurance.mine.api;

import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.mine.bean.AgentInfoBean;
import com.dortefen.magicalinsurance.mine.bean.MsgCountBean;
import com.dortefen.magicalinsurance.mine.bean.MyServiceBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface HomePageMineApi {

    @GET("/mirinsure/sqbagent/agent/getDetail")
    Observable<BaseOutput<AgentInfoBean>> getUserProfile();

    @GET("/mirinsure/sqbagent/icon/list")
    Observable<BaseOutput<List<MyServiceBean>>> getServiceInfo();

    /**
     * Unlike MyMessageApi.getUnreadMsgCount, this is a GET with no msgType field.
     */
    @GET("/mirinsure/sqbagent/message/getUnreadMessage")
    Observable<BaseOutput<MsgCountBean>> getUnreadMsgCount();
}
