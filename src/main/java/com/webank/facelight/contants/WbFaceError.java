package com.webank.facelight.contants;

import java.io.Serializable;

/**
 * An error of the face SDK: the domain it comes from (params, login, native process, compare
 * server, user), a code, a short description and the reason.
 */
public class WbFaceError implements Serializable {
    private String domain;
    private String code;
    private String desc;
    private String reason;

    public String getDomain() { return domain; }

    public void setDomain(String domain) { this.domain = domain; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getDesc() { return desc; }

    public void setDesc(String desc) { this.desc = desc; }

    public String getReason() { return reason; }

    public void setReason(String reason) { this.reason = reason; }

    @Override
    public String toString() {
        return "WbFaceError{domain='" + domain + "', code='" + code + "', desc='" + desc + "', reason='" + reason + "'}";
    }
}
