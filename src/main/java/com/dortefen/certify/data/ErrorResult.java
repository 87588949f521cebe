/*
 * Builds a JSON object holding a code and a message, and its string form is that object's JSON
 * text.
 */
package com.dortefen.certify.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResult{
    private JSONObject mJSONObject;

    public ErrorResult(int code, String msg){
        mJSONObject = new JSONObject();
        try {
            mJSONObject.put("code", code);
            // A null msg leaves the "msg" key out, because org.json removes a key that is put with
            // a null value.
            mJSONObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return mJSONObject.toString();
    }
}
