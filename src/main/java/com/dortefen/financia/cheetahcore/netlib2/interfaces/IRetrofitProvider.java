package com.dortefen.financia.cheetahcore.netlib2.interfaces;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Retrofit访问提供器
 *
 * 使用方式：
 * 1. 初始化 ,提供IRetrofitProvider实现类 {
 *      void registerConfig(INetConfig builder)
 *      void registerConfig(String url, INetConfig builder)
 *      INetConfig getCommonProvider()
 * }
 * 2. service 调用接口 getService(String, Class, boolean, boolean) 、 getOriginService(String, Class)
 */

public interface IRetrofitProvider {

    /**
     * Interface fields are implicitly public static final, so these unsynchronized maps are one
     * shared set for every implementation.
     */
    Map<String, INetConfig> CONFIG_MAP = new HashMap<>();
    Map<String, Retrofit> RETROFIT_MAP = new HashMap<>();
    Map<String, Retrofit> ORIGIN_MAP = new HashMap<>();
    Map<String, OkHttpClient> CLIENT_MAP = new HashMap<>();


    /**
     * A class nested in an interface is implicitly public and static, so it is created without any
     * provider instance.
     */
    class ConfigHolder {
        private INetConfig mConfig;

        public void setConfig(INetConfig config) {
            mConfig = config;
        }

        public INetConfig getConfig() {
            return mConfig;
        }

    }

    void registerConfig(INetConfig config);

    void registerConfig(String tag, INetConfig config);

    INetConfig getCommonProvider();

    Map<String, INetConfig> getConfigMap();

    Map<String, Retrofit> getRetrofitMap();

    Map<String, OkHttpClient> getClientMap();

    /**
     * 清除所有缓存
     */
    void clearCache();

    /**
     * @param host        主机,用于注册配置
     * @param service     请求类
     * @param useDispatch 是否需要dispatcher
     * @param useCache    是否使用缓存
     * @param <S>         请求
     * @return object
     */
    <S> S getService(String host, Class<S> service, boolean useDispatch, boolean useCache);

    <S> S getOriginService(String host, Class<S> service);

}
