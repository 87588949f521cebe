/*
 * Supplies the order list's tab labels through IFastNameApi. Each instance wraps one label, and
 * getStatus builds the tab sequence.
 */
package com.dortefen.magicalinsurance.order.bean;

import com.dortefen.financia.cheetahcommon.magicindicator.fastool.IFastNameApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The order list's status tabs, in the order of OrderListActivity's pages: all, pending, finished.
 */
public class OrderListStatusBean implements IFastNameApi {
    private String name;

    public OrderListStatusBean(String name) {
        this.name = name;
    }

    @Override
    public String getNavigatorName() {
        return name;
    }

    /**
     * Builds a new three-entry list on each call, so a caller may change it freely. Each label's
     * index is the page index it stands for.
     */
    public static List<IFastNameApi> getStatus() {
        List<IFastNameApi> list = new ArrayList<>();
        list.add(new OrderListStatusBean("全部"));
        list.add(new OrderListStatusBean("待处理"));
        list.add(new OrderListStatusBean("已结束"));
        return list;
    }
}
