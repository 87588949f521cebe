/*
 * Collects an error report together with a snapshot of the device. The four-argument constructor
 * fills every field at construction time. It uses DeviceIdProvider for SIM, device, user-agent and
 * operator data, and `android.os.Build` for OS and hardware strings.
 */
package cn.com.chinatelecom.gateway.lib.model;

import android.content.Context;
import android.os.Build;

import cn.com.chinatelecom.gateway.lib.util.DeviceIdProvider;

/**
 * 上传错误信息实体类
 */
public class UploadErrorMsgBean {
    /** 方法名 */
    public String fun;
    /** 错误信息 */
    public String errorInfo;
    /** SDK版本 */
    public String sdkVersion;
    /** SIM卡号 */
    public String imsi;
    /** 机身唯一识别码 */
    public String deviceId;
    /** 网络类型 */
    public String networkType;
    /** 设备上网的user-agent */
    public String userAgent;
    /** SIM卡对应的运营商类型 */
    public String operatorType;
    /** 系统信息 */
    public String osInfo;
    /** IMEI号 */
    public String imei;
    /** 手机品牌 */
    public String mobileBrand;
    /** 设备型号 */
    public String terminalInfo;
    /** 设备类型 */
    public String mobileModel;
    /** 时间戳 */
    public String timeStamp;
    /** 业务类型 */
    public String bussinessType;

    /**
     * Leaves every field null, so a caller has to set them one by one.
     */
    public UploadErrorMsgBean() {
    }

    /**
     * `networkState` is stored exactly as the caller passes it. Nothing here checks or derives it.
     */
    public UploadErrorMsgBean(Context context, String fun, String errorMsg, String networkState) {
        this.fun = fun;//方法名
        this.errorInfo = errorMsg;//错误信息
        // This is a fixed string, whatever build is actually running.
        this.sdkVersion = "v2.0";//SDK版本
        this.imsi = DeviceIdProvider.getImsi(context);//SIM卡号
        this.deviceId = DeviceIdProvider.getDeviceId(context);//机身唯一识别码
        this.networkType = networkState;//网络类型
        this.userAgent = DeviceIdProvider.getUserAgent(context);
        this.operatorType = DeviceIdProvider.getOperatorType(context);
        this.osInfo = "Android:" + Build.VERSION.RELEASE;//系统信息
        this.imei = DeviceIdProvider.getImei(context);//IMEI号
        this.mobileBrand = Build.BRAND;//设备品牌
        // `terminalInfo` and `mobileModel` both come from `Build.MODEL`, so they always hold the
        // same value.
        this.terminalInfo = Build.MODEL;//设备型号
        this.mobileModel = Build.MODEL;//设备类型
        // Epoch milliseconds written as a decimal string. For example, 1000 ms after the epoch is
        // stored as "1000".
        this.timeStamp = Long.toString(System.currentTimeMillis());
        this.bussinessType = "1";
    }
}
