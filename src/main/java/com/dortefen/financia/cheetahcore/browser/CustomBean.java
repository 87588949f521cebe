package com.dortefen.financia.cheetahcore.browser;

import java.io.Serializable;
import java.util.Map;

/**
 * Page settings passed to BaseWebFragment under WebConfig.WEB_CUSTOM_BEAN. Values left unset
 * (null, empty or 0) keep what the other extras or the defaults give.
 */
public class CustomBean implements Serializable {

    private String titleName;
    private int loadType;
    private String url;
    private Map<String, String> header;
    private String userAgent;
    private int titleBackgroundColor;
    private int titleTextColor;
    private int titleBackRes;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    /**
     * 1 loads url as HTML text.
     */
    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Extra request headers; must be a serializable map such as HashMap.
     */
    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    /**
     * Appended to the WebView's own user agent.
     */
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public void setTitleBackgroundColor(int titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getTitleBackRes() {
        return titleBackRes;
    }

    public void setTitleBackRes(int titleBackRes) {
        this.titleBackRes = titleBackRes;
    }
}
