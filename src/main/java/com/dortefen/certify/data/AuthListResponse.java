/*
 * Parses a response whose "authlist" array becomes a list of CertifyQueryItem objects. The list is
 * built once in the constructor and exposed by getList, while the base class handles the shared
 * status and message fields.
 */
package com.dortefen.certify.data;

import com.dortefen.certify.out.CertifyQueryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthListResponse extends BaseResponse2{
    private ArrayList<CertifyQueryItem> mCertifyItems;

    public AuthListResponse(JSONObject jsonObject) {
        super(jsonObject);
        JSONArray array = jsonObject.optJSONArray("authlist");
        if (array != null) {
            mCertifyItems = new ArrayList<>();
            for (int i=0,n=array.length(); i<n; i++) {
                CertifyQueryItem item = new CertifyQueryItem(array.optJSONObject(i));
                mCertifyItems.add(item);
            }
        }
    }

    /**
     * Returns null when "authlist" is absent or not an array, but an empty list when the array is
     * empty.
     */
    public ArrayList<CertifyQueryItem> getList(){
        return mCertifyItems;
    }
}
