/*
 * Exposes the fields of a bank account JSON response as strings through the base optString, so
 * each getter returns an empty string rather than null when its key is absent.
 */
package com.dortefen.certify.data;

import org.json.JSONObject;

public class BankAccountInfo extends BaseResponse2{
    public BankAccountInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getAccountName(){
        return optString("accountName");
    }

    public String getNumber(){
        return optString("number");
    }

    /**
     * The "number" and "accountNumber" keys are read separately, so the two getters can return
     * different values.
     */
    public String getAccountNumber(){
        return optString("accountNumber");
    }

    public String getBankId(){
        return optString("bankId");
    }

    public String getBankName(){
        return optString("bankName");
    }

    public String getCityId(){
        return optString("cityId");
    }

    public String getCityName(){
        return optString("cityName");
    }

    public String getBankBranchName(){
        return optString("bankBranchName");
    }
}
