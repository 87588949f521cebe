package com.dortefen.wblog;

/**
 * 资源索引
 *
 */
public final class R {

    /**
     * 字符串类
     *
     */
    public static final class string {
        /**
         * 默认构造函数
         */
        private string() {}
        /** app module 名称 */
        public static final int app_name = 2131689532;
    }
    /**
     * 默认构造函数
     */
    private R() {}
}
