package com.dortefen.loginsdk.model;

/**
 * A web page's businessFinish message: its status, business type and the phone involved.
 */
public class BusinessFinishBean extends BaseModel {
    private String status;
    private String type;
    private String phone;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The status code as the page sent it ("0" is success).
     */
    public String getCode() {
        return status;
    }
}
