/*
 * Holds fixed logging limits and a per-instance debug flag that can only be set through Builder,
 * since the constructor is private. WLog.init reads mDebugLogEnable and WLog.writeLog truncates
 * messages to MAX_STRING_SIZE. MAX_DELETE_DAY starts from 30L so that the product, 2,592,000,000
 * ms, is computed in long range; as int arithmetic it would exceed 2,147,483,647.
 */
package com.dortefen.wblog;

/**
 * wLog配置类
 *
 */
public class WLogConfig {

    /**
     * 单个文件大小限制
     */
    public static final long MAX_SINGLE_FILE_SIZE = 10 * 1024 * 1024;

    /**
     * 总文件大小限制
     */
    public static final long MAX_TOTAL_FILE_SIZE = 100 * 1024 * 1024;

    /**
     * 单个文件保存时间
     */
    public static final long MAX_DELETE_DAY = 30L * 24 * 60 * 60 * 1000;

    /**
     * 最小sdcard大小限制
     */
    public static final long MIN_SDCARD_SIZE = 100 * 1024 * 1024;

    /**
     * 最大string大小限制
     */
    public static final int MAX_STRING_SIZE = 5000;
    /**
     * 最大用户数
     */
    public static final int MAX_USER_SIZE = 100;
    /**
     * 是否开启调试日志
     */
    public boolean mDebugLogEnable;
    /**
     * 默认构造函数
     */
    private WLogConfig() {
    }


    /**
     * 构造器
     */
    public static final class Builder {
        /**局部变量, 是否开启调试日志*/
        boolean debugLogEnable = false;

        /**
         * 设置调试模式开关
         * @param val 是否开启调试模式
         */
        public Builder setDebugLogEnable(boolean val) {
            // Returns the builder so calls can be chained; the flag defaults to false.
            debugLogEnable = val;
            return this;
        }

        /**
         * 生成配置对象
         * @return 返回WLogConfig对象
         */
        public WLogConfig build() {
            // Each build makes a new config, so later setter calls do not change configs already
            // built.
            WLogConfig config = new WLogConfig();
            config.mDebugLogEnable = debugLogEnable;
            return config;
        }
    }
}
