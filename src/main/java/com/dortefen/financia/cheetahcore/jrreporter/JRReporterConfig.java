/*
 * Holds the settings that initJRReporter needs: the Builder collects file path, client code,
 * channel id, base URL and upload strategy, and build copies them into a new config through
 * private setters. JRReporter reads the package-private fields directly and calls isValid before
 * using them.
 */
package com.dortefen.financia.cheetahcore.jrreporter;

import android.text.TextUtils;

public class JRReporterConfig {

    String mFilePath;
    String mClientCode;
    String mChannelId;
    String mBaseUrl;
    JRReporter.UploadStrategy mStrategy;

    /**
     * Only client code and file path are required; channel id, base URL and strategy may be null
     * or empty and still pass.
     */
    boolean isValid() {
        return !(TextUtils.isEmpty(mClientCode) || TextUtils.isEmpty(mFilePath));
    }

    /**
     * Private, so a config can only come from Builder.build.
     */
    private JRReporterConfig() {
    }

    private void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    private void setClientCode(String clientCode) {
        mClientCode = clientCode;
    }

    private void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    private void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    private void setUploadStrategy(JRReporter.UploadStrategy uploadStrategy) {
        mStrategy = uploadStrategy;
    }

    public static final class Builder {

        String mFilePath;
        String mClientCode;
        String mChannelId;
        String mBaseUrl;
        JRReporter.UploadStrategy mStrategy;

        public Builder() {
        }

        public Builder setClientCode(String clientCode) {
            mClientCode = clientCode;
            return this;
        }

        public Builder setChannelId(String channelId) {
            mChannelId = channelId;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public Builder setFilePath(String filePath) {
            mFilePath = filePath;
            return this;
        }

        public Builder setUploadStrategy(JRReporter.UploadStrategy uploadStrategy) {
            mStrategy = uploadStrategy;
            return this;
        }

        /**
         * Each call returns a new config, so later setter calls on the builder do not change
         * configs already built; nothing is validated here, only in isValid.
         */
        public JRReporterConfig build() {
            JRReporterConfig config = new JRReporterConfig();
            config.setFilePath(mFilePath);
            config.setClientCode(mClientCode);
            config.setChannelId(mChannelId);
            config.setBaseUrl(mBaseUrl);
            config.setUploadStrategy(mStrategy);
            return config;
        }
    }
}
