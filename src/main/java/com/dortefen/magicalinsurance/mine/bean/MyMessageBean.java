package com.dortefen.magicalinsurance.mine.bean;

import java.util.ArrayList;

/**
 * One page of messages of one type ("0" system, "1" order) and the total over all pages.
 */
public class MyMessageBean {
    private int total;
    private ArrayList<MessageBean> list;

    public int getTotal() {
        return total;
    }

    public ArrayList<MessageBean> getList() {
        return list;
    }

    /**
     * msgSts "1" is read, "0" unread; createTime is "yyyy-MM-dd HH:mm:ss"; orderId is set on order
     * messages.
     */
    public static class MessageBean {
        private String msgId;
        private String content;
        private String createTime;
        private String msgSts;
        private String orderId;

        public String getMsgId() {
            return msgId;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getMsgSts() {
            return msgSts;
        }

        public void setMsgSts(String msgSts) {
            this.msgSts = msgSts;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
