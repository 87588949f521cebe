package com.dortefen.wbpush.parameter.bean;

/**
 * A message id already received, with the channel it came on (customer), its pass-through flag
 * and the receive time in seconds; used to drop duplicates arriving on several channels.
 */
public class HistoryMessage {
    public String msgid;
    public String customer;
    public boolean passthrough;
    public long receivertime;

    public HistoryMessage(String msgid, String customer, boolean passthrough, long receivertime) {
        this.msgid = msgid;
        this.customer = customer;
        this.passthrough = passthrough;
        this.receivertime = receivertime;
    }
}
