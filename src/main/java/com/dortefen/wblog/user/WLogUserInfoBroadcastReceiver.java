/*
 * Receives a broadcast that carries a JSON array of user ids in the "WLOG_INFO" string extra, and
 * hands the ids to WLog.saveUserInfo as a String array in the same order. A missing intent or
 * extra does nothing. A payload that fails to parse is printed and dropped, and nothing is passed
 * on.
 */
package com.dortefen.wblog.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortefen.wblog.WLog;
import com.dortefen.wblog.log.LogHelper;

import org.json.JSONArray;

public class WLogUserInfoBroadcastReceiver extends BroadcastReceiver {
    private final static String TAG = WLogUserInfoBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = null;
        if (intent != null) {
            data = intent.getStringExtra("WLOG_INFO");
        }
        if (data != null) {
            try {
                JSONArray array = new JSONArray(data);
                LogHelper.debug(TAG, "====接收到receiver====" + context.getPackageName() + " data =  " + array);
                int length = array.length();
                // The array is sized from the parsed array, so the count and order of ids match
                // the broadcast.
                String[] list = new String[length];
                for (int i = 0; i < length; i++) {
                    list[i] = array.getString(i);
                }
                WLog.saveUserInfo(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
