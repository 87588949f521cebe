/*
 * Holds an unread message count as a plain int, which stays zero until setCount is called.
 */
package com.dortefen.magicalinsurance.mine.bean;

/**
 * Number of unread messages.
 */
public class MsgCountBean {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
