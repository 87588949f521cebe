package com.dortefen.magicalinsurance.order.bean;

/**
 * The "params" extra of /order/detail_tobepay (JSON): the order's H5 page.
 */
public class H5OrderUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
