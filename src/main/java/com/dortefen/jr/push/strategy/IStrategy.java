package com.dortefen.jr.push.strategy;

/**
 * 心跳策略执行
 */
interface IStrategy extends Runnable {

    /**
     * 延时时间
     */
    long delay();
}
