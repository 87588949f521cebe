/*
 * Holds shared constants for risk data work: a default upload retry count, a delay threshold of 5
 * * 1000 = 5000 ms for retrying uploads, integer codes for the obtain (1), cache (2), upload (3)
 * and permission-request (0) steps, and the string keys under which flags and values are stored or
 * passed.
 */
package com.dortefen.financia.cheetahcore.risk.config;

/**
 * UPLOAD_RETRY_DEFAULT_NUM is the only field that is not final, so any code can change the default
 * retry count at run time for every reader.
 */
public class RiskConfig {

    //数据数据默认重传次数
    public static int UPLOAD_RETRY_DEFAULT_NUM = 1;
    //延迟重传阈值，毫秒
    public static final long UPLOAD_DELAY = 5 * 1000;

    //数据获取
    public static final int RISK_DATA_OBTAIN = 1;
    // 缓存数据
    public static final int RISK_CACHE_DATA = 2;
    // 上传数据
    public static final int RISK_UPLOAD_DATA = 3;
    // 动态权限申请
    public static final int REQUEST_PERMISSION = 0;

    //key
    public static final String RISK_INTENT_APPLIST_KEY = "is_applist_report";
    public static final String RISK_INTENT_CALL_KEY = "is_call_report";
    public static final String RISK_INTENT_ADDRESSR_KEY = "is_addressr_report";
    public static final String RISK_INTENT_FAULT_NUM_KEY = "upload_fault_num";
    public static final String RISK_INTENT_FAULT_TIME_KEY = "upload_fault_time";
    public static final String RISK_INTENT_CUSTOM_MAP_KEY = "custom_map";
    public static final String RISK_INTENT_HTTP_ENGINE_KEY = "http_engine";
    public static final String RISK_INTENT_RISK_DATA_KEY = "risk_creator";
    public static final String RISK_LATITUDE_KEY = "lat";
    public static final String RISK_LONGITUDE_KEY = "lon";
    public static final String RISK_DEVICE_ID_KEY = "deviceID";
    public static final String RISK_SMART_ID_KEY = "smartID";
    public static final String RISK_UID_KEY = "uid";
}
