/*
 * Extends the common passport reply parsing with a token read from data and a list of accounts
 * built from data.users. Each user object becomes an AccountInfo holding its name and userid
 * strings. Any error while walking the JSON is logged, and the partly built list is dropped, so
 * accounts keeps its earlier value.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.log.LOGGER;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 授权账号列表
 */
public class AuthAccountListBean extends PassportCommonBean {

    private ArrayList<AccountInfo> accounts;

    public void setAccounts(ArrayList<AccountInfo> accounts) {
        this.accounts = accounts;
    }

    public ArrayList<AccountInfo> getAccounts() {
        return accounts;
    }

    @Override
    public void decode(JSONObject json) {
        super.decode(json);

        try {
            if (json.has("data")) {
                JSONObject data = json.optJSONObject("data");

                if (data != null && data.has("token")) {
                    setToken(data.getString("token"));
                }

                // Without data or users the method stops here and keeps any earlier accounts list,
                // which starts null.
                if (data == null || !data.has("users")) {
                    return;
                }
                JSONArray users = data.getJSONArray("users");
                // An empty users array also leaves accounts unchanged instead of setting an empty
                // list.
                if (users == null || users.length() <= 0) {
                    return;
                }

                ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
                for (int i = 0; i < users.length(); ++i) {

                    // getJSONObject throws when an element is not an object; the catch below then
                    // discards the whole new list.
                    JSONObject jsonObject = users.getJSONObject(i);

                    AccountInfo account = new AccountInfo();
                    if (jsonObject.has("name")) {
                        account.userName = jsonObject.getString("name");
                    }
                    if (jsonObject.has("userid")) {
                        account.userId = jsonObject.getString("userid");
                    }

                    accounts.add(account);
                }
                setAccounts(accounts);
            }
        } catch (Exception e) {
            LOGGER.e("AuthBindAccountBean", "decode AuthBindAccount json error", e);
        }
    }

    @Override
    public void encode(JSONObject json) {
        super.encode(json);
    }

    public static class AccountInfo {
        public String userName;

        public String userId;
    }

}
