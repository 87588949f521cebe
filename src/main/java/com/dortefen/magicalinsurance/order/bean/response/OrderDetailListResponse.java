package com.dortefen.magicalinsurance.order.bean.response;

import com.dortefen.magicalinsurance.order.bean.OrderBean;
import java.util.List;

/**
 * One row of the order detail: title, value and the title/value pairs it folds out.
 */
public class OrderDetailListResponse {
    private String title;
    private String value;
    private List<OrderBean> list;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public List<OrderBean> getList() {
        return list;
    }
}
