package com.dortefen.loginsdk.activity;

/**
 * 代理持有者
 */
public interface DelegateHolder {

    /**
     * 获取代理
     *
     * @return 代理帮助类
     */
    LoginActivityHelper getDelegate();
}
