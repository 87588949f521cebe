/*
 * String key constants for a web page's url, title, custom bean and load type entries.
 */
package com.dortefen.financia.cheetahcore.browser.config;

public class WebConfig {
    public static final String WEB_URL_KEY = "url";
    public static final String WEB_TITLE_KEY = "title";
    public static final String WEB_CUSTOM_BEAN = "web_custom_bean";
    public static final String WEB_LOAD_TYPE = "load_type";
}
