/*
 * Converts between epoch-millisecond timestamps and formatted date text, and tests whether a
 * yyyy-MM-dd date is today or yesterday. Most methods build a new SimpleDateFormat on each call
 * with the default locale and time zone; isToday and isYesterday instead share the per-thread
 * formatter from getDateFormat.
 */
package com.dortefen.magicalinsurance.biz_common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Holds one yyyy-MM-dd formatter per thread, since a SimpleDateFormat must not be used by two
     * threads at once; getDateFormat fills it lazily on first use in each thread.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    public static String timeStamp2Date(long backTime) {
        return timeStamp2Date(backTime, null);
    }

    public static String timeStamp2Date(long backTime, String formatStr) {
        return timeStamp2Date(backTime + "", formatStr);
    }

    /**
     * Empty text and the literal "null" give an empty string, while other non-numeric text makes
     * Long.valueOf throw NumberFormatException. The long overloads reach here by turning the
     * number into text.
     */
    public static String timeStamp2Date(String backTime, String formatStr) {
        if (TextUtils.isEmpty(backTime) || "null".equals(backTime)) {
            return "";
        }
        if (TextUtils.isEmpty(formatStr)) {
            formatStr = "yyyy.MM.dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(new Date(Long.valueOf(backTime)));
    }

    /**
     * 将时间转换为时间戳
     */
    public static String dateToStamp(String s, String dateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
            long ts = date.getTime();
            String res = String.valueOf(ts);
            return res;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when parsing fails, the same value a date at the epoch would give.
     */
    public static long dateToStampForLong(String s, String dateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 获取本月初
     */
    @SuppressWarnings("static-access")
    public static String getMonthStart() {
        // 获取当前月第一天
        Calendar c = Calendar.getInstance();
        c.add(c.MONTH, 0);
        // Only the day is moved to 1; the time of day is kept but dropped by the yyyy-MM-dd
        // format.
        c.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
        Date firstDay = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(firstDay);
    }

    public static String getToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    /**
     * Steps now back one day before comparing year and day of year, so on the first day of a year
     * it matches the last day of the previous year. Parsing reads only a leading yyyy-MM-dd, so a
     * trailing time is ignored, and text without that prefix throws ParseException.
     */
    public static boolean isYesterday(String datetime) throws ParseException {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        Calendar specialDate = Calendar.getInstance();
        specialDate.setTime(DateUtil.getDateFormat().parse(datetime));
        now.add(Calendar.DATE, -1);
        return specialDate.get(Calendar.YEAR) == now.get(Calendar.YEAR) && (specialDate.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) == 0);
    }

    public static boolean isToday(String datetime) throws ParseException {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        Calendar specialDate = Calendar.getInstance();
        specialDate.setTime(DateUtil.getDateFormat().parse(datetime));
        return specialDate.get(Calendar.YEAR) == now.get(Calendar.YEAR) && (specialDate.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) == 0);
    }

    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }


}
