/*
 * Holds three string settings for a web page's title bar: a back flag, a share flag and the title
 * text, each with a plain getter and setter.
 */
package com.dortefen.magicalinsurance.product.bean;

public class H5TitleBean {

    /**
     * The flags are strings, not booleans, so callers compare text values; each is null until set.
     */
    private String isBack;
    private String isShare;
    private String title;

    public String getIsBack() {
        return isBack;
    }

    public void setIsBack(String isBack) {
        this.isBack = isBack;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
