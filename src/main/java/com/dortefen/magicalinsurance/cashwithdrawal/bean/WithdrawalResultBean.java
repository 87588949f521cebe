package com.dortefen.magicalinsurance.cashwithdrawal.bean;

/**
 * Reply of cashOut: code is one of Config's WITHDRWAAL_* values, desc the server's words,
 * finishTime a time stamp in milliseconds. An empty one is also the RxBus event that a withdrawal
 * ended.
 */
public class WithdrawalResultBean {
    private String code;
    private String desc;
    private String finishTime;
    private String orderId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
