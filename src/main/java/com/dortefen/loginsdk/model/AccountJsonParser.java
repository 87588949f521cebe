/*
 * Converts JSON arrays into lists of tickets, accounts and auth app beans, and auth app beans back
 * into an array. The parse methods skip entries that are not JSON objects. parseTickets always
 * returns a list.
 */
package com.dortefen.loginsdk.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads and writes the JSON arrays of tickets, accounts and auth apps. A null array gives null.
 */
public class AccountJsonParser {

    /**
     * Entries that are not objects give null from optJSONObject and are dropped.
     * TicketBean.JsonToBean returns null only for a null object, so every object entry becomes a
     * ticket.
     */
    public static ArrayList<TicketBean> parseTicketArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<TicketBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            TicketBean bean = TicketBean.JsonToBean(array.optJSONObject(i));
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Tickets stored as JSON text; empty or unreadable text gives an empty list.
     */
    public static ArrayList<TicketBean> parseTickets(String json) {
        // Unlike parseTicketArray, this never returns null: empty text, bad JSON and a null array
        // all give a new empty list. For example, [{"name":"a"},5] gives one ticket, and "{" gives
        // an empty list.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            ArrayList<TicketBean> list = parseTicketArray(new JSONArray(json));
            return list == null ? new ArrayList<TicketBean>() : list;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public static ArrayList<Account> parseAccountArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<Account> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Account account = Account.fromJson(array.optJSONObject(i));
            if (account != null) {
                list.add(account);
            }
        }
        return list;
    }

    /**
     * Only forwards to parseAccountArray, so it has the same null-for-null and skip-non-object
     * behavior.
     */
    public static ArrayList<Account> parseAccounts(JSONArray array) {
        return parseAccountArray(array);
    }

    public static ArrayList<AuthAppBean> parseAuthAppBeans(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<AuthAppBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Non-object entries are skipped. Each object is read by the bean's own decode,
            // whatever keys it holds.
            if (json != null) {
                AuthAppBean bean = new AuthAppBean();
                bean.decode(json);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * A null list gives an empty array rather than null, so this does not mirror
     * parseAuthAppBeans, which returns null for a null array.
     */
    public static JSONArray toJsonArray(ArrayList<AuthAppBean> beans) {
        JSONArray array = new JSONArray();
        if (beans != null) {
            for (AuthAppBean bean : beans) {
                JSONObject json = new JSONObject();
                bean.encode(json);
                array.put(json);
            }
        }
        return array;
    }
}
