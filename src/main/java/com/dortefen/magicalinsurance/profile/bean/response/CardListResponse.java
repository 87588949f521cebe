/*
 * Holds a list of CardBean and a separate count, and nothing links the two, so count need not
 * equal the list's size. The list getter returns the stored reference itself.
 */
package com.dortefen.magicalinsurance.profile.bean.response;

import com.dortefen.magicalinsurance.profile.bean.CardBean;

import java.util.List;

/**
 * Describe : 银行卡列表数据
 */
public class CardListResponse {
    private List<CardBean> bindCardList;
    private int count;

    public List<CardBean> getBindCardList() {
        return bindCardList;
    }

    public void setBindCardList(List<CardBean> bindCardList) {
        this.bindCardList = bindCardList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
