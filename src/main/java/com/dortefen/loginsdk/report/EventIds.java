/*
 * Holds the numeric event IDs handed to LoginReport, either directly or through
 * ReportBuilder.create; each is a public long constant whose name ends in its own value. The type
 * is long to match the eventId parameter of LoginReport.reportEventWithParams, which drops any ID
 * equal to 0, and no constant here is 0. Every field is a static final compile-time constant, so
 * callers get the value inlined into their own code and must be recompiled when a value changes.
 */
package com.dortefen.loginsdk.report;

/**
 * 常量事件ID
 **/
public final class EventIds {

    /**
     * Constants sit in blank-line-separated groups rather than in numeric order, so search by
     * value before adding an ID; two names declared with the same number would be
     * indistinguishable in the reported data.
     */
    public static final long EVENT_10088 = 10088;
    public static final long EVENT_10089 = 10089;
    public static final long EVENT_10090 = 10090;
    public static final long EVENT_10091 = 10091;
    public static final long EVENT_10092 = 10092;
    public static final long EVENT_10093 = 10093;
    public static final long EVENT_10094 = 10094;
    public static final long EVENT_10095 = 10095;
    public static final long EVENT_10097 = 10097;
    public static final long EVENT_10098 = 10098;
    public static final long EVENT_10158 = 10158;
    public static final long EVENT_10159 = 10159;
    public static final long EVENT_10160 = 10160;
    public static final long EVENT_10117 = 10117;
    public static final long EVENT_10118 = 10118;
    public static final long EVENT_10119 = 10119;
    public static final long EVENT_10120 = 10120;
    public static final long EVENT_10121 = 10121;
    public static final long EVENT_10122 = 10122;
    public static final long EVENT_10123 = 10123;
    public static final long EVENT_10124 = 10124;
    public static final long EVENT_10125 = 10125;
    public static final long EVENT_10126 = 10126;
    public static final long EVENT_10127 = 10127;
    public static final long EVENT_10128 = 10128;
    public static final long EVENT_10129 = 10129;
    public static final long EVENT_10130 = 10130;
    public static final long EVENT_10131 = 10131;
    public static final long EVENT_10132 = 10132;
    public static final long EVENT_10133 = 10133;
    public static final long EVENT_10134 = 10134;
    public static final long EVENT_10135 = 10135;
    public static final long EVENT_10136 = 10136;
    public static final long EVENT_10137 = 10137;
    public static final long EVENT_10138 = 10138;
    public static final long EVENT_10139 = 10139;
    public static final long EVENT_10099 = 10099;
    public static final long EVENT_100100 = 100100;
    public static final long EVENT_10101 = 10101;
    public static final long EVENT_10102 = 10102;
    public static final long EVENT_10103 = 10103;
    public static final long EVENT_10104 = 10104;
    public static final long EVENT_10105 = 10105;
    public static final long EVENT_10106 = 10106;
    public static final long EVENT_10108 = 10108;
    public static final long EVENT_10109 = 10109;
    public static final long EVENT_10110 = 10110;
    public static final long EVENT_10111 = 10111;
    public static final long EVENT_10112 = 10112;
    public static final long EVENT_10113 = 10113;
    public static final long EVENT_10114 = 10114;
    public static final long EVENT_10115 = 10115;
    public static final long EVENT_10116 = 10116;
    public static final long EVENT_10149 = 10149;
    public static final long EVENT_10150 = 10150;
    public static final long EVENT_10151 = 10151;
    public static final long EVENT_10152 = 10152;
    public static final long EVENT_10153 = 10153;
    public static final long EVENT_10154 = 10154;
    public static final long EVENT_10155 = 10155;
    public static final long EVENT_10156 = 10156;
    public static final long EVENT_10157 = 10157;

    /**
     * This group holds the login-success event that LoginTimeTracker reports by name; the
     * receiving side sees only the number, so changing a value here changes which event the data
     * lands under.
     */
    public static final long EVENT_10178 = 10178;
    public static final long EVENT_10179 = 10179;
    public static final long EVENT_10180 = 10180;
    public static final long EVENT_10181 = 10181;
    public static final long EVENT_10182 = 10182;
    public static final long EVENT_10183 = 10183;
    public static final long EVENT_10184 = 10184;
    public static final long EVENT_10185 = 10185;
    /**
     * Sent by LoginTimeTracker.onLoginSuccess along with the previous login type, the last success
     * time, the elapsed login time and whether a challenge step was entered.
     */
    public static final long EVENT_10186 = 10186;  //登录成功
    public static final long EVENT_10187 = 10187;
    public static final long EVENT_10188 = 10188;
    public static final long EVENT_10189 = 10189;


    public static final long EVENT_10140 = 10140;
    public static final long EVENT_10141 = 10141;
    public static final long EVENT_10142 = 10142;
    public static final long EVENT_10143 = 10143;
    public static final long EVENT_10144 = 10144;
    public static final long EVENT_10145 = 10145;
    public static final long EVENT_10146 = 10146;
    public static final long EVENT_10147 = 10147;

    public static final long EVENT_10148 = 10148;

    public static final long EVENT_10161 = 10161;
    public static final long EVENT_10162 = 10162;

    public static final long EVENT_10163 = 10163;

    public static final long EVENT_10164 = 10164;

    /**
     * Nothing in this class enumerates its fields, so a new ID needs only a new constant here,
     * with no list or switch to update alongside it.
     */
    public static final long EVENT_10165 = 10165;
    public static final long EVENT_10166 = 10166;
    public static final long EVENT_10167 = 10167;
    public static final long EVENT_10168 = 10168;
    public static final long EVENT_10169 = 10169;
    public static final long EVENT_10170 = 10170;
    public static final long EVENT_10171 = 10171;
    public static final long EVENT_10172 = 10172;
    public static final long EVENT_10173 = 10173;
    public static final long EVENT_10174 = 10174;
    public static final long EVENT_10175 = 10175;
    public static final long EVENT_10176 = 10176;
    public static final long EVENT_10177 = 10177;
}
