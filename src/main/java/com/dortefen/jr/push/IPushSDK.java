package com.dortefen.jr.push;

/**
 * Methods mirror Req.SUBSCRIBE through Req.POST_RECONNECT; INIT_CLIENT_MESSENGER and STOP have no
 * method here.
 */
public interface IPushSDK {
    /**
     * 抽象订阅接口
     * @param topic 订阅主题
     */
    void subscribe(String topic);

    /**
     * 抽象取消订阅接口
     * @param topic 注销订阅主题
     */
    void unsubscribe(String topic);

    /**
     * 设置别名
     * @param alias 别名
     */
    void setAlias(String alias);

    /**
     * 取消别名
     * @param alias 别名
     */
    void unsetAlias(String alias);

    /**
     * 重连
     */
    void postReconnect();
}
