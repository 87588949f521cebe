/*
 * Takes login tickets sent back by the web page, stores them locally, hands them to the page-jump
 * flow and closes the page. handle builds a PassportCommonBean with the decoded tickets, the
 * optional uid, code 0 and a default message. onResult saves the tickets through TicketManager,
 * passes a fresh bean holding only the tickets to UserCenter and finishes the Activity. An empty
 * ticket list shows a toast instead and leaves the page open.
 */
package com.dortefen.loginsdk.hybrid;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dortefen.loginsdk.bridge.HybridRouter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.ticket.TicketManager;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * web回调ticket
 * 1、存贮ticket到本地
 * 2、关闭web前端页
 */

public class TicketResultHandler implements HybridRouter.ActionHandler {

    private WebView mWebView;

    /**
     * 请求数据解析
     */
    @Override
    public Object handle(WebView webView, @Nullable JSONObject data) {
        return parseParams(webView, data);
    }

    /**
     * 将ticket结果存储到本地
     */
    @Override
    public void onResult(WebView webView, @Nullable Object result) {
        handleTickets(webView, (PassportCommonBean) result);
    }

    /**
     * 解析数据
     */
    public PassportCommonBean parseParams(WebView webView, @Nullable JSONObject data) {
        // Stored here and again in handleTickets, which finishes the Activity of the stored
        // WebView.
        mWebView = webView;
        PassportCommonBean passportCommonBean = new PassportCommonBean();
        ArrayList<TicketBean> tickets = new ArrayList<>();
        if (data != null && data.has("ticket")) {
            JSONArray jsonArray = data.optJSONArray("ticket");
            // Each element becomes its own TicketBean in order, so three objects give three
            // tickets.
            if (jsonArray != null && jsonArray.length() != 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject ticket = jsonArray.optJSONObject(i);
                    TicketBean ticketBean = new TicketBean();
                    ticketBean.decode(ticket);
                    tickets.add(ticketBean);
                }
            }
        }
        if (data != null && data.has("uid")) {
            passportCommonBean.setUserId(data.optString("uid"));
        }
        passportCommonBean.setTicketArray(tickets);
        // The bean always reports success; an empty list is caught later in handleTickets, not
        // here.
        passportCommonBean.setCode(0); // 设置成功
        passportCommonBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_UNLOCK_FINISHED));    // 默认msg
        return passportCommonBean;
    }

    public void handleTickets(WebView webView, @Nullable PassportCommonBean result) {
        // A null bean or a null ticket list gets the ticket-exception toast.
        if (result == null || result.getTickets() == null) {
            ToastUtils.showToast(webView.getContext(), ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_TICKET_EXCEPTION));
            return;
        }
        ArrayList<TicketBean> tickets = result.getTickets();
        if (tickets.size() > 0) {
            mWebView = webView;
            TicketManager.getInstance().insertTickets(webView.getContext(), tickets);

            // 回传到跳转登录入口
            PassportCommonBean passportCommonBean = new PassportCommonBean();
            passportCommonBean.setTicketArray(tickets);
            UserCenter.getUserInstance(webView.getContext()).setJumpToWebPageSuccess(passportCommonBean);

            if (mWebView != null) {
                ((Activity) mWebView.getContext()).finish();
            }
            return;
        }
        ToastUtils.showToast(webView.getContext(), ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_TICKET_EXCEPTION));
    }

}
