/*
 * Reads a face verification URL, tuid and pass flag from JSON, with the flag taken from the
 * "fassPassed" key and false when absent.
 */
package com.dortefen.certify.data;

import org.json.JSONObject;

public class FaceVerifyInfo extends BaseResponse2 {
    public FaceVerifyInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getUrl(){
        return optString("url");
    }

    public String getTUID(){
        return optString("tuid");
    }

    public boolean getShen(){
        return optBoolean("fassPassed");
    }
}
