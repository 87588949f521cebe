package com.dortefen.magicalinsurance.mine;

/**
 * 个人中心-常量
 */
public interface Config {

    /**
     * Type and count codes share values: "0" is system, "1" is order.
     */
    String MSG_TYPE_SYS = "0";//系统通知
    String MSG_TYPE_ORDER = "1";//订单中心

    String MSG_UNREAD = "0";//未读消息
    String MSG_READ = "1";//已读

    String MSG_COUNT_ALL = "";//全部
    String MSG_COUNT_ORDER = "1";//订单
    String MSG_COUNT_SYS = "0";//系统消息
}
