package com.dortefen.loginsdk.model;

/**
 * A web page's pageTrans message: the page to open next.
 */
public class PageTransBean extends BaseModel {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
