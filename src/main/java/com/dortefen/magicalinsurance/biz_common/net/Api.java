/*
 * Central factory for Retrofit service interfaces built on ApiFactory. The base URLs are read
 * through DomainUtil once, when the class loads. The static block registers ExtConfigProvider
 * before any service can be requested. Company services use the business domain with both flags
 * set; upload services use a fixed upload host with the last flag cleared.
 */
package com.dortefen.magicalinsurance.biz_common.net;

import com.dortefen.financia.cheetahcore.netlib2.ApiFactory;

public class Api {
    //获取到线上的Api的地址
    public static String DOMAIN = DomainUtil.getOtherUrl();
    /**
     * H5API地址
     */
    public static String H5_DOMAIN = DomainUtil.getH5Url();
    /**
     * 日志的地址
     */
    public static String LOG_URL = DomainUtil.getLogUrl();

    static {
        ApiFactory.getInstance().registerConfig(new ExtConfigProvider());
    }

    /**
     * 获取RetrofitService，公司接口
     *
     * @param clazz 接口定义
     * @return
     */
    public static <T> T getApi(final Class<T> clazz) {
        return ApiFactory.getInstance().getService(DOMAIN, clazz, true, true);
    }

    /**
     * 获取RetrofitService，非公司接口
     *
     * @param clazz 接口定义
     * @return
     */
    public static <T> T getOriginApi(final Class<T> clazz) {
        return ApiFactory.getInstance().getOriginService(DOMAIN, clazz);
    }

    /**
     * 获取图片上传服务
     *
     * @param clazz 接口定义
     * @return
     */
    public static <T> T getupLoadApi(final Class<T> clazz) {
        return ApiFactory.getInstance().getService("https://upload.cdn.example", clazz, true, false);
    }
}
