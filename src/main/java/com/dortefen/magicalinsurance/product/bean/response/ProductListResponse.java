package com.dortefen.magicalinsurance.product.bean.response;

import com.dortefen.magicalinsurance.product.bean.ProductBean;

import java.util.List;

/**
 * One page of products; total is the count over all pages for the same filters.
 */
public class ProductListResponse {
    private int total;
    private List<ProductBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ProductBean> getList() {
        return list;
    }

    public void setList(List<ProductBean> list) {
        this.list = list;
    }
}
