/*
 * Loads message pages by type, loads unread counts per type and marks single messages as read, all
 * through MyMessageApi. Each request runs on the IO scheduler and delivers results on the main
 * thread. Page results for type "0" go to the system-message callback, and every other type goes
 * to the order-message callback. Success callbacks check hasView() before touching the view. Error
 * callbacks call the view without that check.
 */
package com.dortefen.magicalinsurance.mine.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.mine.api.MyMessageApi;
import com.dortefen.magicalinsurance.mine.bean.MsgCountBean;
import com.dortefen.magicalinsurance.mine.bean.MyMessageBean;
import com.dortefen.magicalinsurance.mine.view.MyMsgView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyMsgPresenter extends AbsPresenter<MyMsgView> {

    public MyMsgPresenter(MyMsgView myMsgView) {
        super(myMsgView);
    }

    /**
     * msgType is final because the observer below reads it to route the result; pageNumber is
     * passed to the API unchanged.
     */
    public void getMyMsgData(final String msgType, int pageNumber) {
        Api.getApi(MyMessageApi.class)
                .getMyMsg(msgType, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<MyMessageBean>() {
                    @Override
                    public void onSuccess(MyMessageBean myMessageBean) {
                        // Drops results once the view is detached, and a null page is also
                        // ignored.
                        if (!hasView()) {
                            return;
                        }
                        if (myMessageBean == null) {
                            return;
                        }
                        // The try is needed because getSysMsgSuccess declares ParseException.
                        try {
                            // A null msgType throws here, so it is caught below and the page goes
                            // to the order callback.
                            if (msgType.equals("0")) {
                                getView().getSysMsgSuccess(myMessageBean);
                                // Returning here keeps a system page from also reaching the order
                                // callback.
                                return;
                            }
                        } catch (Exception e) {
                            // After a caught exception, control falls through, so
                            // getOrderMsgSuccess receives the same bean.
                            e.printStackTrace();
                        }
                        getView().getOrderMsgSuccess(myMessageBean);
                    }

                    @Override
                    public void onError(String msg, int code, MyMessageBean myMessageBean) {
                        // Passes the server's message to the view.
                        getView().getMyMsgFailed(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * msgType is captured so the reply can be tagged with the type it was requested for.
     */
    public void getMsgCountData(final String msgType) {
        Api.getApi(MyMessageApi.class)
                .getUnreadMsgCount(msgType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<MsgCountBean>() {

                    @Override
                    public void onSuccess(MsgCountBean msgCountBean) {
                        // The count is forwarded only when the view is attached and the bean is
                        // not null.
                        if (hasView() && msgCountBean != null) {
                            // Echoing msgType lets the view tell apart counts from several
                            // concurrent requests.
                            getView().getMsgUnreadSuccess(msgCountBean, msgType);
                        }
                    }

                    @Override
                    public void onError(String msg, int code, MsgCountBean msgCountBean) {
                        getView().getMsgUnreadFailed(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * pos is never sent to the server; it only travels back to the view to identify which item was
     * read.
     */
    public void readMsg(String msgId, final int pos) {
        Api.getApi(MyMessageApi.class)
                .readMsg(msgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (hasView()) {
                            // The view gets the original position, which it can use to update that
                            // entry.
                            getView().readMsgSuccess(pos);
                        }
                    }

                    @Override
                    public void onError(String msg, int code, Object obj) {
                        getView().readMsgFailed(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
