/*
 * Callbacks that HomePageMinePresenter calls on the main thread with profile, service list and
 * unread count results, or with the server's message when the first two fail.
 */
package com.dortefen.magicalinsurance.mine.view;

import com.dortefen.magicalinsurance.mine.bean.AgentInfoBean;
import com.dortefen.magicalinsurance.mine.bean.MsgCountBean;
import com.dortefen.magicalinsurance.mine.bean.MyServiceBean;

import java.util.List;

public interface IHomePageMineView {
    void onGetServiceInfo(List<MyServiceBean> myServiceBeans);

    void onGetUserInfo(AgentInfoBean agentInfoBean);

    void onGetAgentInfoFailed(String msg);

    void onGetServiceInfoFailed(String message);

    void onGetUnreadMsgSucceed(MsgCountBean msgCountBean);
}
