/*
 * Reports whether a click comes within one second of the previous check; the timestamp is static,
 * so all callers share it.
 */
package com.dortefen.magicalinsurance.biz_common.util;

/**
 * 快速点击帮助类
 */
public final class FastClickHelper {

    private FastClickHelper() {
    }

    private static final long CLICK_DELAY_TIME = 1000;
    private static long lastClick;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = (time - lastClick) < CLICK_DELAY_TIME;
        lastClick = time;
        return flag;
    }

}
