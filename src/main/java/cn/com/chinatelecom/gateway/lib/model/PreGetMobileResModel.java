package cn.com.chinatelecom.gateway.lib.model;

import java.util.List;

/**
 * 预取号返回实体类
 */
public class PreGetMobileResModel extends BaseResModel {
    /** 过期时间 */
    public long expiredTime;
    /** 取号凭证 */
    public String accessCode;
    /** 脱敏手机号 */
    public String desenPhone;
    /** 运营商类型 */
    public String operatorType;
    /** url列表 */
    public List<String> urls;
}
