/*
 * Wraps one page's orders; list stays null when the parsed data has no list.
 */
package com.dortefen.magicalinsurance.order.bean.response;

import com.dortefen.magicalinsurance.order.bean.OrderListBean;
import java.util.List;

/**
 * One page of getOrderList.
 */
public class OrderListResponse {
    private List<OrderListBean> list;

    public List<OrderListBean> getList() {
        return list;
    }
}
