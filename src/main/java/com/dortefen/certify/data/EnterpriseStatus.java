/*
 * Reads an enterprise status from JSON: an integer state that defaults to 0, plus a url, an
 * enterprise id and a reason as strings that are empty when absent.
 */
package com.dortefen.certify.data;

import org.json.JSONObject;

public class EnterpriseStatus extends BaseResponse2 {
    public EnterpriseStatus(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getUrl(){
        return optString("url");
    }

    public int getState(){
        return optInt("state");
    }

    public String getEnterpriseID(){
        return optString("enterpriseId");
    }

    public String getReason(){
        return optString("reason");
    }
}
