/*
 * Times the span between start and end calls that share a tag and logs it in milliseconds; the
 * state is static, so a new start replaces any running measurement.
 */
package com.dortefen.loginsdk.utils;

import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;

import java.util.Date;

public class ElapsedTimer {

    // 计时的起始时间
    private static Date startTime;

    // 每次启动定时器给定一个TAG，结束时用tag来校验是否为同一次计时
    private static String mTag = "";

    /**
     * 开始计时
     */
    public static void start(String tag) {
        mTag = tag;
        startTime = new Date(System.currentTimeMillis());
    }
    
    /**
     * 结束计时
     * @param tag 相同的tag
     */
    public static void end(String tag) {
        if(TextUtils.isEmpty(tag)) {
            LOGGER.log("请输入时间结束点的TAG标识");
            return;
        }

        if(TextUtils.isEmpty(mTag)) {
            LOGGER.log("请输入时间起始点的TAG标识");
            return;
        }

        // A mismatch leaves startTime set, so a later end with the matching tag still logs.
        if (!tag.equals(mTag)) {
            LOGGER.log("起始时间tag和终止时间tag不相等，请重新从起始时间设置");
            return;
        }

        Date endTime = new Date(System.currentTimeMillis());

        if (startTime == null) {
            return;
        }

        long timeElapsed = endTime.getTime() - startTime.getTime();

        // Clearing startTime makes a second end without a new start return silently at the null
        // check.
        startTime = null;
        LOGGER.log(mTag + "花费的时间: " + timeElapsed + "ms");
    }

}
