/*
 * Stores tickets sent by the web page without closing it: handle decodes the ticket array into a
 * list, and onResult inserts a non-empty list through TicketManager.
 */
package com.dortefen.loginsdk.hybrid;

import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dortefen.loginsdk.bridge.HybridRouter;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.model.ticket.TicketManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ticket存储到本地
 */

public class TicketSaveHandler implements HybridRouter.ActionHandler {
    /**
     * 请求
     */
    @Override
    public Object handle(WebView webView, @Nullable JSONObject data) {
        return parseTickets(webView, data);
    }

    /**
     * 响应
     */
    @Override
    public void onResult(WebView webView, @Nullable Object result) {
        // The unchecked cast holds because parseTickets always returns an ArrayList of TicketBean.
        saveTickets(webView, (ArrayList<TicketBean>) result);
    }

    /**
     * 解析ticket列表
     */
    public ArrayList<TicketBean> parseTickets(WebView webView, @Nullable JSONObject data) {
        ArrayList<TicketBean> tickets = new ArrayList<>();
        // A missing, non-array or empty ticket field gives an empty list, never null.
        if (data != null && data.has("ticket")) {
            JSONArray jsonArray = data.optJSONArray("ticket");
            if (jsonArray != null && jsonArray.length() != 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Elements are decoded in order, one TicketBean per element.
                    JSONObject ticket = jsonArray.optJSONObject(i);
                    TicketBean ticketBean = new TicketBean();
                    ticketBean.decode(ticket);
                    tickets.add(ticketBean);
                }
            }
        }
        return tickets;
    }

    public void saveTickets(WebView webView, @Nullable ArrayList<TicketBean> tickets) {
        // An empty list is not stored, so a request without tickets does nothing.
        if (tickets == null || tickets.size() == 0) {
            return;
        }
        TicketManager.getInstance().insertTickets(webView.getContext(), tickets);
    }
}
