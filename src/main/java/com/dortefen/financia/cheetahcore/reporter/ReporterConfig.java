/*
 * Holds the upload settings: file root, client code, channel id and base URL. A ReporterConfig can
 * only be made through the nested Builder, since the constructor is private. build() copies the
 * builder's values in through private setters. ReporterControl and ReporterHelper call isValid()
 * before they accept a config.
 */
package com.dortefen.financia.cheetahcore.reporter;

import android.text.TextUtils;

/***
 * 上报相关配置
 */
public class ReporterConfig {

    String mFilePath;
    String mClientCode;
    String mChannelId;
    String mBaseUrl;


    /**
     * A config is valid only when both client code and file path are non-empty; channel id and
     * base URL may be null.
     */
    boolean isValid(){
        return  !(TextUtils.isEmpty(mClientCode) || TextUtils.isEmpty(mFilePath));
    }


    private ReporterConfig(){

    }

    private void setFilePath(String filePath){
        mFilePath = filePath;
    }

    private void setClientCode(String clientCode){
        mClientCode = clientCode;
    }

    private void setChannelId(String channelId){
        mChannelId = channelId;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    /**
     * The builder fields start as null, and each setter returns the builder so calls can be
     * chained in any order.
     */
    public static final class Builder{
        String mFilePath;
        String mClientCode;
        String mChannelId;
        String mBaseUrl;


        public Builder setClientCode(String clientCode) {
            this.mClientCode = clientCode;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.mChannelId = channelId;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.mFilePath = filePath;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.mBaseUrl = baseUrl;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so changing the builder
         * afterwards does not alter configs that were already built.
         */
        public ReporterConfig build(){
            ReporterConfig config = new ReporterConfig();
            config.setFilePath(mFilePath);
            config.setClientCode(mClientCode);
            config.setChannelId(mChannelId);
            config.setBaseUrl(mBaseUrl);
            return config;
        }

    }
}
