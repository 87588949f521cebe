/*
 * Numeric event ids passed to Tracker.trackEvent, grouped by thousands: 1001–1026, 2001–2007,
 * 8001–8002 and 9001–9006, each value equal to the digits in its name and typed long to match
 * trackEvent's eventId. The fields are static but not final, so they are not compile-time
 * constants and cannot serve as switch case labels.
 */
package com.dortefen.magicalinsurance.biz_common.track;

public class TrackEvents {
    public static long E_1001 = 1001;
    public static long E_1002 = 1002;
    public static long E_1003 = 1003;
    public static long E_1004 = 1004;
    public static long E_1005 = 1005;
    public static long E_1006 = 1006;
    public static long E_1007 = 1007;
    public static long E_1008 = 1008;
    public static long E_1009 = 1009;
    public static long E_1010 = 1010;
    public static long E_1011 = 1011;
    public static long E_1012 = 1012;
    public static long E_1013 = 1013;
    public static long E_1014 = 1014;
    public static long E_1015 = 1015;
    public static long E_1016 = 1016;
    public static long E_1017 = 1017;
    public static long E_1018 = 1018;
    public static long E_1019 = 1019;
    public static long E_1020 = 1020;
    public static long E_1021 = 1021;
    public static long E_1022 = 1022;
    public static long E_1023 = 1023;
    public static long E_1024 = 1024;

    public static long E_1025 = 1025;
    public static long E_1026 = 1026;


    public static long E_2001 = 2001;
    public static long E_2002 = 2002;
    public static long E_2003 = 2003;
    public static long E_2004 = 2004;
    public static long E_2005 = 2005;
    public static long E_2006 = 2006;
    public static long E_2007 = 2007;

    /**
     * Tracker.trackNetError sends E_8001 and trackApiError sends E_8002 on their own.
     */
    public static long E_8001 = 8001;//网络错误
    public static long E_8002 = 8002;//Api出错

    public static long E_9001 = 9001;
    public static long E_9002 = 9002;
    public static long E_9003 = 9003;
    public static long E_9004 = 9004;
    public static long E_9005 = 9005;
    public static long E_9006 = 9006;
}
