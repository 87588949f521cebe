/*
 * Decodes a callback name plus a "passportdata" string, which PassportParser turns into a
 * PassportCommonBean.
 */
package com.dortefen.loginsdk.hybrid.action;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.parser.PassportParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportAction extends CallbackAction {

    private final String TAG = PassportAction.class.getName();

    private PassportCommonBean passportData;

    @Override
    public void decode(JSONObject data) {
        super.decode(data);
        if (data != null && data.has("passportdata")) {
            String passportDataString = data.optString("passportdata");
            try {
                // passportdata is a JSON string nested inside the payload and is parsed
                // separately. On a JSONException the text and error are logged and passportData
                // keeps its previous value, null for a fresh object.
                passportData = new PassportParser().parsePassport(passportDataString);
            } catch (JSONException e) {
                LOGGER.d(TAG, "PassportParser:" + passportDataString + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    public PassportCommonBean getPassportData() {
        return passportData;
    }

    public void setPassportData(PassportCommonBean passportData) {
        this.passportData = passportData;
    }

}
