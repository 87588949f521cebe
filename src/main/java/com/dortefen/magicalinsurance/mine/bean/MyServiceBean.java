package com.dortefen.magicalinsurance.mine.bean;

/**
 * One entry of the mine page's service grid: its title, icon and the H5 page it opens (empty for
 * none).
 */
public class MyServiceBean {
    private String headline;
    private String iconUrl;
    private String url;

    public String getHeadline() {
        return headline;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }
}
