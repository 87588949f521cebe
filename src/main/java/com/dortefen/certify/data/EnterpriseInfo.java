/*
 * Reads an enterprise's id, type, name and registration number, plus a user's name and card
 * number, from JSON. It also reads four integer flags from keys ending in "IsReadOnly".
 */
package com.dortefen.certify.data;

import org.json.JSONObject;

public class EnterpriseInfo extends BaseResponse2{
    public EnterpriseInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getEnterpriseID(){
        return optString("enterpriseId");
    }

    public String getUserName(){
        return optString("userName");
    }

    public String getUserCardNo(){
        return optString("userCardNo");
    }

    public String getType(){
        return optString("type");
    }

    public String getCompanyName(){
        return optString("companyName");
    }

    public String getCompanyRegNo(){
        return optString("companyRegNo");
    }

    /**
     * The getter names differ from their keys: each of these four getters returns its matching
     * "IsReadOnly" key as an integer, or 0 when the key is absent.
     */
    public int getCan_legalPersonNameInput_no(){
        return optInt("personNameIsReadOnly");
    }

    public int getCan_legalPersonIdNoInput_no(){
        return optInt("personIdNoIsReadOnly");
    }

    public int getCan_corpNameInput_no(){
        return optInt("corpNameIsReadOnly");
    }

    public int getCan_corpNumberInput_no(){
        return optInt("corpNumberIsReadOnly");
    }
}
