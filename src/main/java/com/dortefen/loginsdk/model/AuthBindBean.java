/*
 * Extends the common passport reply parsing with the ppu and uid values from the nested data
 * object, stored through the inherited setPpu and setUserId.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.log.LOGGER;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthBindBean extends PassportCommonBean {

    @Override
    public void decode(JSONObject json) {
        super.decode(json);

        if (json.has("data")) {
            try {
                // getJSONObject throws when data is not an object; the exception is logged and
                // neither value is set.
                JSONObject jsonObject = json.getJSONObject("data");
                if (jsonObject.has("ppu")) {
                    setPpu(jsonObject.getString("ppu"));
                }
                if (jsonObject.has("uid")) {
                    setUserId(jsonObject.getString("uid"));
                }
            } catch (JSONException e) {
                LOGGER.e("AuthBean", "decode AuthBindAccount json error", e);
            }
        }
    }

    @Override
    public void encode(JSONObject json) {
        super.encode(json);
    }

}
