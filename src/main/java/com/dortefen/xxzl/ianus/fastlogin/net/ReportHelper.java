/*
 * Reuses report.ReportHelper's sending and adds CHECK_PHONE_NUMBER, which equals its type "3".
 */
package com.dortefen.xxzl.ianus.fastlogin.net;

/**
 * 联通校验号码时的上报，发送方式同 report.ReportHelper。
 */
public class ReportHelper extends com.dortefen.xxzl.ianus.fastlogin.report.ReportHelper {
    public static final String CHECK_PHONE_NUMBER = TYPE_VERIFY;
}
