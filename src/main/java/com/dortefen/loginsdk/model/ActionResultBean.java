/*
 * Wraps a reply envelope made of code, msg and an optional data object, which decode hands to a
 * nested ActionBean. getActionBean and the setters create that nested bean on demand, so the
 * delegating predicates never work on a null bean. isSucc treats code 0 as success, and because
 * code starts at -1 a bean that was never decoded reports failure. encode writes only code and msg
 * and leaves the nested data out.
 */
package com.dortefen.loginsdk.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionResultBean implements BaseType, IBaseCommonBeanAction {
    /**
     * Stays -1 until decode finds a code key or setCode is called.
     */
    private int code = -1;
    private String msg;
    /**
     * Read and written only through its accessors; decode and encode do not touch it.
     */
    private boolean isHandleAction = false;

    /**
     * 登录结果信息
     */
    private ActionBean mActionBean;

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("code")) {
            code = json.optInt("code");
        }
        if (json.has("msg")) {
            msg = json.optString("msg");
        }

        if (json.has("data")) {
            JSONObject jsonActionBean = json.optJSONObject("data");

            // optJSONObject gives null when data is not an object, and mActionBean then stays as
            // it was.
            if (jsonActionBean != null) {
                mActionBean = new ActionBean();
                mActionBean.decode(jsonActionBean);
            }
        }

    }

    @Override
    public void encode(JSONObject json) {

        if (json == null) {
            return;
        }
        try {
            json.put("code", code);
            // A null message is written as an empty string, so the msg key is always present.
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getCode() {
        return code;
    }

    public boolean isSucc() {
        return getCode() == 0 ? true : false;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {

        return mActionBean == null ? null : mActionBean.getToken();
    }

    public void setToken(String token) {
        if (mActionBean == null) {
            mActionBean = new ActionBean();
        }
        mActionBean.setToken(token);
    }

    public void setTicketArray(ArrayList<TicketBean> ticketArray) {
        if (mActionBean == null) {
            mActionBean = new ActionBean();
        }
        mActionBean.setTicketArray(ticketArray);
    }

    public void setAccountArray(ArrayList<Account> ticketArray) {
        if (mActionBean == null) {
            mActionBean = new ActionBean();
        }
        mActionBean.setCloudTickets(ticketArray);
    }


    public ActionBean getActionBean() {
        // Creates an empty ActionBean on first use, whose action is NO_ACTION and verify type
        // VERIFY_NONE, so calls such as isImageVerifyCode return false instead of failing.
        if (mActionBean == null) {
            mActionBean = new ActionBean();
        }
        return mActionBean;
    }

    public void setActionBean(ActionBean mActionBean) {
        this.mActionBean = mActionBean;
    }

    /**
     * 获得操作id
     */
    public int getActionId() {
        return getActionBean() != null ? getActionBean().getAction() : ActionBean.NO_ACTION;
    }

    /**
     * 获得ticket tokens
     */
    public ArrayList<TicketBean> getTickets() {
        return getActionBean() != null ? getActionBean().getTicketArray() : null;
    }

    public ArrayList<?> getAccounts() {
        return getActionBean() != null ? getActionBean().getCloudTickets() : null;
    }

    /**
     * 是否重置密码
     */
    public boolean isRessurePwdChallge() {
        // True for code 1537 or when the nested bean reports the challenge pair; getActionBean
        // creates that bean if decode found no data.
        return getCode() == 1537 || getActionBean().isRessurePwdChallge();
    }

    /**
     * 是否是图形验证码
     */
    public boolean isImageVerifyCode() {
        return getActionBean().isImageVerifyCode();
    }

    /**
     * 是否是滑块验证方式
     */
    public boolean isSliderVerifyCode() {
        return getActionBean().isSliderVerifyCode();
    }

    public boolean isHandleAction() {
        return isHandleAction;
    }

    public void setHandleAction(boolean isHandleAction) {
        this.isHandleAction = isHandleAction;
    }

}
