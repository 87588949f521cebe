/*
 * Holds the state of a signed-in user as public fields and converts its ticket list to and from a
 * JSON array string. ticketsToJson turns each TicketBean into JSON with toJson, and parseTickets
 * rebuilds beans with TicketBean.JsonToBean, so the text one method writes can be read back by the
 * other.
 */
package com.dortefen.loginsdk.model;

import android.text.TextUtils;

import com.dortefen.loginsdk.utils.StringUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSession {
    public String userId;
    public String mobile;
    public String email;
    public String headImg;
    public String userName;
    public String ppu;
    public long timestamp;
    public String sessionId;
    public String sessionToken;
    public String token;

    public ArrayList<TicketBean> tickets;

    public LoginSession() {

    }

    /**
     * Null or empty strings become "", so the string fields this constructor sets are never null;
     * the parameters are normalized first because they shadow the fields.
     */
    public LoginSession(String userId, String mobile, String email, String headImg, String userName, String ppu,
                        long timestamp) {

        userId = TextUtils.isEmpty(userId) ? "" : userId;
        mobile = TextUtils.isEmpty(mobile) ? "" : mobile;
        email = TextUtils.isEmpty(email) ? "" : email;
        headImg = TextUtils.isEmpty(headImg) ? "" : headImg;
        userName = TextUtils.isEmpty(userName) ? "" : userName;
        ppu = TextUtils.isEmpty(ppu) ? "" : ppu;

        this.userId = userId;
        this.mobile = mobile;
        this.email = email;
        this.headImg = headImg;
        this.userName = userName;
        this.ppu = ppu;
        this.timestamp = timestamp;
    }

    public String ticketsToJson() {

        // A null or empty list gives "", which parseTickets turns back into an empty list.
        if (tickets == null || tickets.isEmpty()) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        for (TicketBean ticket : tickets) {
            JSONObject json = ticket.toJson();
            // Beans whose toJson returns null are left out, so the array can be shorter than the
            // list.
            if (json != null) {
                jsonArray.put(json);
            }
        }
        return jsonArray.toString();
    }

    public ArrayList<TicketBean> parseTickets(String ticketsJson) {

        ArrayList<TicketBean> result = new ArrayList<>();
        if (StringUtils2.isEmpty(ticketsJson)) {
            return result;
        }

        try {
            JSONArray jsonArray = new JSONArray(ticketsJson);
            int size = jsonArray.length();
            if (size > 0) {
                TicketBean ticket;
                for (int i = 0; i < size; i++) {
                    ticket = TicketBean.JsonToBean(jsonArray.getJSONObject(i));
                    // Null results from JsonToBean are skipped in the same way.
                    if (ticket != null) {
                        result.add(ticket);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed text yields null instead of a partial list, so callers can tell bad text
            // (null) from no text (empty).
            result = null;
        }
        return result;
    }
}
