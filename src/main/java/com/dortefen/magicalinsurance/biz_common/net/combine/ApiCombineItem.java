/*
 * Describes one call inside a batched request; Gson writes each field under its annotated name, so
 * the JSON keys are pckName, url, type, biz and params.
 */
package com.dortefen.magicalinsurance.biz_common.net.combine;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ApiCombineItem {

    @SerializedName("pckName")
    private String pckName;

    @SerializedName("url")
    private String url;

    @SerializedName("type")
    private int type;//0 get 1 post

    @SerializedName("biz")
    private int biz;

    @SerializedName("params")
    private Map<String, Object> params = new HashMap<>();


    /**
     * This constructor leaves biz at 0.
     */
    public ApiCombineItem(String pckName, String url, int type) {
        this.pckName = pckName;
        this.url = url;
        this.type = type;
    }

    public ApiCombineItem(String pckName, String url, int type, int biz) {
        this.pckName = pckName;
        this.url = url;
        this.type = type;
        this.biz=biz;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getPckName() {
        return pckName;
    }

    public void setPckName(String pckName) {
        this.pckName = pckName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns this so several parameters can be chained, as in item.set("a", 1).set("b", 2).
     */
    public ApiCombineItem set(String key, Object value) {
        params.put(key, value);
        return this;
    }
}
