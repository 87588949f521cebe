/*
 * Loads the user profile, the service list and the unread message count through HomePageMineApi.
 * Each of the three calls is independent and shares no state, so they can be made in any order.
 * Each request subscribes on the IO scheduler and delivers results on the main thread. A result
 * reaches the view only while hasView() is true. Profile and service failures forward the server's
 * message, but an unread-count failure calls no view method.
 */
package com.dortefen.magicalinsurance.mine.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.mine.api.HomePageMineApi;
import com.dortefen.magicalinsurance.mine.bean.AgentInfoBean;
import com.dortefen.magicalinsurance.mine.bean.MsgCountBean;
import com.dortefen.magicalinsurance.mine.bean.MyServiceBean;
import com.dortefen.magicalinsurance.mine.view.IHomePageMineView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomePageMinePresenter extends AbsPresenter<IHomePageMineView> {
    public HomePageMinePresenter(IHomePageMineView homePageMineView) {
        super(homePageMineView);
    }

    /**
     * 获取用户头像等信息
     */
    public void requestUserInfo() {
        // Fetches the profile; on success the bean is passed to the view as received, without a
        // null check.
        Api.getApi(HomePageMineApi.class)
                .getUserProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<AgentInfoBean>() {
                    @Override
                    public void onSuccess(AgentInfoBean agentInfoBean) {
                        if (hasView()) {
                            getView().onGetUserInfo(agentInfoBean);
                        }
                    }

                    // Only the server's message is forwarded; the error code and any body are
                    // dropped.
                    @Override
                    public void onError(String message, int errorCode, AgentInfoBean agentInfoBean) {
                        if (hasView()) {
                            getView().onGetAgentInfoFailed(message);
                        }
                    }

                    // Nothing happens on completion; results are handled in onSuccess and onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 拉取服务信息
     */
    public void requestServiceData() {
        // Fetches the list of services shown on the page.
        Api.getApi(HomePageMineApi.class)
                .getServiceInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<List<MyServiceBean>>() {
                    @Override
                    public void onSuccess(List<MyServiceBean> myServiceBeans) {
                        // A null list is not forwarded, so the view never receives null here,
                        // while an empty list is still passed on.
                        if (myServiceBeans != null && hasView()) {
                            getView().onGetServiceInfo(myServiceBeans);
                        }
                    }

                    @Override
                    public void onError(String msg, int code, List<MyServiceBean> myServiceBeans) {
                        // Forwards the server's message for the service list failure.
                        if (hasView()) {
                            getView().onGetServiceInfoFailed(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the unread count without any message type argument.
     */
    public void requestUnreadMsgCount() {
        Api.getApi(HomePageMineApi.class)
                .getUnreadMsgCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<MsgCountBean>() {
                    @Override
                    public void onSuccess(MsgCountBean msgCountBean) {
                        if (hasView()){
                            getView().onGetUnreadMsgSucceed(msgCountBean);
                        }
                    }

                    // Failures are swallowed here, so the view gets no callback when the count
                    // cannot be loaded.
                    @Override
                    public void onError(String msg, int code, MsgCountBean msgCountBean) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
