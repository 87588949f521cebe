/*
 * Sign-status codes held as the strings "0" to "4"; AppConfig repeats the same five codes for the
 * mine screen and also holds the report client code.
 */
package com.dortefen.magicalinsurance.biz_common.constants;

public class Constants {
    //验证状态 0:未验证  1:验证中 2:验证失败 3:未绑定 4:已验证
    public static final String STATUS_NOT_SIGN = "0";
    public static final String STATUS_SIGN_IS_HANDLING = "1";
    public static final String STATUS_SIGN_FAILED = "2";
    public static final String STATUS_SIGN_CANCEL = "3";
    public static final String STATUS_SIGN = "4";

    /**
     * Fields in an interface are implicitly public static final, so these act as plain constants.
     */
    public interface AppConfig{
        //上报用的clientCode
        public static final String REPORT_APP_CC = "magicalinsurance";

        //我的界面 验证状态 0:未验证  1:验证中 2:验证失败 3:未绑定 4:已验证
        public static final String MINE_UNSIGN = "0";
        public static final String MINE_SIGNING = "1";
        public static final String MINE_SIGN_FAILED = "2";
        public static final String MINE_SIGN_UNBIND = "3";
        public static final String MINE_SIGNED = "4";
    }
}
