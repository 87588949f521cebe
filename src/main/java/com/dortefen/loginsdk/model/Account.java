/*
 * Groups tickets under one biz path and converts them to and from the stored JSON shape
 * {"bizpath", "tickets"}. fromJson and toJson work as a pair with TicketBean's own JSON, so a
 * stored account reads back with the same tickets.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The tickets of one business line (bizPath), as the ticket store keeps them.
 */
public class Account implements BaseType {
    private String bizPath;
    /**
     * Starts empty, and fromJson keeps it empty when "tickets" is missing, so callers get an empty
     * list rather than null.
     */
    private ArrayList<TicketBean> ticketList = new ArrayList<>();

    /**
     * The tickets of an action result under the given biz path; null when it has none.
     */
    public static Account fromActionBean(String bizPath, ActionBean bean) {
        if (bean == null || bean.getTicketArray() == null) {
            return null;
        }
        Account account = new Account();
        account.bizPath = bizPath;
        // The list is copied, so later changes to the action bean's list do not change this
        // account's list, though both hold the same TicketBean objects.
        account.ticketList = new ArrayList<>(bean.getTicketArray());
        return account;
    }

    public static Account fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Account account = new Account();
        // A missing key gives null. toJson leaves a null bizPath out, since org.json's put with a
        // null value removes the key, so the round trip keeps null.
        account.bizPath = json.optString("bizpath", null);
        ArrayList<TicketBean> tickets = AccountJsonParser.parseTicketArray(json.optJSONArray("tickets"));
        if (tickets != null) {
            account.ticketList = tickets;
        }
        return account;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("bizpath", bizPath);
        JSONArray array = new JSONArray();
        for (TicketBean ticket : ticketList) {
            array.put(ticket.toJson());
        }
        json.put("tickets", array);
        return json;
    }

    public String getBizPath() {
        return bizPath;
    }

    public ArrayList<TicketBean> getTicketList() {
        return ticketList;
    }
}
