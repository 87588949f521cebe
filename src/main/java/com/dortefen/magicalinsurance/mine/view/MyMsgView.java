/*
 * Callbacks that MyMsgPresenter calls on the main thread: message pages split into type "0" and
 * other types, unread counts tagged with their type, and read results keyed by list position.
 */
package com.dortefen.magicalinsurance.mine.view;

import com.dortefen.magicalinsurance.mine.bean.MsgCountBean;
import com.dortefen.magicalinsurance.mine.bean.MyMessageBean;

import java.text.ParseException;

public interface MyMsgView {
    void getMyMsgFailed(String message);

    void getMsgUnreadSuccess(MsgCountBean msgCountBean, String msgType);

    /**
     * If this throws ParseException, the presenter catches it and then calls getOrderMsgSuccess
     * with the same bean.
     */
    void getSysMsgSuccess(MyMessageBean myMessageBean) throws ParseException;

    void getOrderMsgSuccess(final MyMessageBean myMessageBean);

    void getMsgUnreadFailed(String message);

    void readMsgSuccess(int pos);

    void readMsgFailed(String message);
}
