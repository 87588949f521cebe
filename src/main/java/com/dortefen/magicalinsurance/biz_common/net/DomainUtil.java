/*
 * Lazily reads and caches the login, business API, H5 and log base URLs from the app's manifest
 * metadata. Each getter reloads only while its cache is null or blank after trimming, so a missing
 * metadata entry is looked up again on every call instead of being cached.
 */
package com.dortefen.magicalinsurance.biz_common.net;

import com.dortefen.financia.cheetahextension.utils.MetaDataUtils;
import com.dortefen.financia.cheetahextension.utils.StringUtils;

public class DomainUtil {
    /**
     * Package-private constructor; every member is static, so no instance is needed.
     */
    DomainUtil() {
    }

    /**
     * 登录地址
     */
    private static String cacheLoginUrl;
    /**
     * 业务相关接口的地址
     */
    private static String cacheOtherUrl;
    /**
     * h5页面的地址资源
     */
    private static String h5Url;
    /**
     * 日志的地址
     */
    private static String cacheLogUrl;

    public static String getLoginUrl() {
        if (StringUtils.isTrimEmpty(cacheLoginUrl)) { //cacheLoginUrl==null和cacheLoginUrl=”“
            cacheLoginUrl = MetaDataUtils.getMetaDataInApp("login_url");
        }
        return cacheLoginUrl;
    }

    public static String getOtherUrl() {
        if (StringUtils.isTrimEmpty(cacheOtherUrl)) {
            cacheOtherUrl = MetaDataUtils.getMetaDataInApp("other_url");
        }
        return cacheOtherUrl;
    }

    public static String getH5Url() {
        if (StringUtils.isTrimEmpty(h5Url)) {
            h5Url = MetaDataUtils.getMetaDataInApp("h5_url");
        }
        return h5Url;
    }

    public static String getLogUrl() {
        if (StringUtils.isTrimEmpty(cacheLogUrl)) {
            cacheLogUrl = MetaDataUtils.getMetaDataInApp("log_url");
        }
        return cacheLogUrl;
    }
}
