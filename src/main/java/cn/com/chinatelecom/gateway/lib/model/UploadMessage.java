/*
 * Plain holder for a `time` string and an `isSwitch` string, with no logic.
 */
package cn.com.chinatelecom.gateway.lib.model;

public class UploadMessage {
    /** 时间戳 */
    public String time;
    public String isSwitch;
}
