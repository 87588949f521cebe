/*
 * Serializable holder for a single String value.
 */
package com.dortefen.magicalinsurance.res_lib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushDevAndExpBean implements Serializable {
    /**
     * Gson binds the field to this JSON key, so renaming the field keeps the mapping.
     */
    @SerializedName("brokerageState")
    private String brokerageState;
    public String getBrokerageState() {
        return brokerageState;
    }

    public void setBrokerageState(String brokerageState) {
        this.brokerageState = brokerageState;
    }
}
