/*
 * Keeps a local record of which user ids have been reported and when, and reports new ones over
 * the network at most once per 30 days per user. uploadUsers filters the ids, prunes stored
 * records older than 30 days and drops ids that still have a fresh record. sendWaitingUsers then
 * merges the rest with ids left over from earlier failed sends and posts them as one JSON array.
 * On success appendUsers records every posted id with the current time; on failure the ids go back
 * into the waiting list. Both lists are kept as JSON strings in shared storage, and every step
 * runs as a task on the WLogManager given to the constructor.
 */
package com.dortefen.wblog.user;

import android.text.TextUtils;

import com.dortefen.wblog.WLog;
import com.dortefen.wblog.net.RequestParams;
import com.dortefen.wblog.net.RequestSender;
import com.dortefen.wblog.log.LogHelper;
import com.dortefen.wblog.log.WLogContext;
import com.dortefen.wblog.log.WLogManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCache {

    private final static String TAG = "a";

    /**
     * Runs every background step; when it is null, uploadUsers, sendWaitingUsers and the send
     * callback return at once, so nothing is stored or sent.
     */
    private WLogManager taskRunner;

    /**
     * Shared-storage keys: the first holds records of reported users, the second a plain JSON
     * array of ids whose send failed.
     */
    private final String userDataKey = "wlog_user_data";
    private final String waitUserDataKey = "wlog_wait_user_data";

    /**
     * Field names inside each stored record: the user id, and the send time in epoch milliseconds.
     */
    private final String userIdKey = "u";
    private final String timeKey = "t";

    public UserInfoCache(WLogManager taskRunner) {
        this.taskRunner = taskRunner;
    }


    /**
     * Returns at once, because filtering, pruning and sending all happen in a task on taskRunner,
     * so the caller can't tell whether anything was sent.
     */
    public void uploadUsers(final String... users) {
        if (taskRunner == null) {
            return;
        }
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> waitingUsers = new ArrayList<>();
                for (String user : users) {
                    // Null ids, empty ids and ids of 100 or more characters are dropped. Duplicate
                    // arguments are kept, and because remove below takes out only one copy, a
                    // repeated id can still be sent.
                    if (!TextUtils.isEmpty(user) && user.length() < 100) {
                        waitingUsers.add(user);
                    }
                }
                try {
                    JSONArray jsonArray = loadUsers();
                    int length = jsonArray.length();
                    if (length > 0) {
                        JSONArray validJsonArray = new JSONArray();
                        long now = System.currentTimeMillis();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // 30 days is 2,592,000,000 ms. A record sent 31 days ago
                            // (2,678,400,000 ms) is dropped, so its user can be sent again. A
                            // record without "t" counts as time 0 and is always dropped.
                            boolean isOverTime = (now - jsonObject.optLong(timeKey, 0)) > 30 * 24 * 60 * 60 * 1000L;
                            if (!isOverTime) {
                                validJsonArray.put(jsonObject);
                                String user = jsonObject.optString(userIdKey, "");
                                if (!TextUtils.isEmpty(user) && waitingUsers.contains(user)) {
                                    waitingUsers.remove(user);
                                }
                            }
                        }
                        // Storage is rewritten only when at least one record has expired.
                        if (validJsonArray.length() != length) {
                            saveUsers(validJsonArray);
                        }
                    }
                } catch (Exception e) {
                    // A malformed record ends the pruning early and the store is left unchanged,
                    // but the ids still waiting are sent anyway.
                    e.printStackTrace();
                }

                if (waitingUsers.size() > 0) {
                    sendWaitingUsers(waitingUsers);
                }
            }
        });
    }


    /**
     * Earlier failed ids that are not in users come first in the payload, followed by users in
     * their given order.
     */
    private void sendWaitingUsers(final ArrayList<String> users) {
        if (taskRunner == null) {
            return;
        }
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (users != null) {
                    JSONArray array = new JSONArray();
                    JSONArray jsonArray = loadWaitingUsers();
                    int length = jsonArray.length();
                    try {
                        for (int i = 0; i < length; i++) {
                            String user = jsonArray.getString(i);
                            if (!users.contains(user)) {
                                array.put(user);
                            }
                        }
                        // The waiting list is cleared before the request, so until the callback
                        // runs the ids to retry exist only in array; the callback writes them back
                        // if the send fails.
                        saveWaitingUsers(new JSONArray());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (String user : users) {
                        array.put(user);
                    }

                    String postData = array.toString();
                    LogHelper.debug(TAG, postData);
                    RequestSender.send(RequestParams.create(false), postData, new WLog.LogEventListener() {
                        @Override
                        public void onEvent(final int code, final String message) {
                            if (taskRunner == null) {
                                return;
                            }
                            // The result is handled as another task on taskRunner rather than on
                            // the thread that delivers the callback.
                            taskRunner.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Code 0 counts as success, and every posted id is recorded
                                    // with one shared timestamp. Any other code merges the payload
                                    // into the waiting list as it stands at that moment, skipping
                                    // ids already there, so ids saved by another send in the
                                    // meantime are not duplicated.
                                    if (code == 0) {
                                        appendUsers(array);
                                    } else {
                                        JSONArray merged = loadWaitingUsers();
                                        ArrayList<String> saved = new ArrayList<>();
                                        for (int i = 0; i < merged.length(); i++) {
                                            saved.add(merged.optString(i));
                                        }
                                        for (int i = 0; i < array.length(); i++) {
                                            String user = array.optString(i);
                                            if (!saved.contains(user)) {
                                                merged.put(user);
                                            }
                                        }
                                        saveWaitingUsers(merged);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Appends one record per id without checking for existing records of that id. Duplicates are
     * harmless because uploadUsers only asks whether any fresh record exists. If reading an id
     * fails, the records added so far are still saved.
     */
    private void appendUsers(final JSONArray array) {
        long currentTimeMillis = System.currentTimeMillis();
        final JSONArray jsonArray = loadUsers();
        String user;
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                user = array.getString(i);
                JSONObject object = new JSONObject();
                object.put(userIdKey, user);
                object.put(timeKey, currentTimeMillis);
                jsonArray.put(object);
            }
        } catch (Exception e) {
        }
        saveUsers(jsonArray);
    }


    private void saveWaitingUsers(final JSONArray array) {
        WLogContext.putSharedString(waitUserDataKey, array.toString());
    }

    private void saveUsers(final JSONArray array) {
        WLogContext.putSharedString(userDataKey, array.toString());
    }


    /**
     * Returns an empty array when the stored string does not parse as a JSON array, so callers
     * never handle a parse error.
     */
    private JSONArray loadUsers() {
        final String userInfo = WLogContext.getSharedString(userDataKey);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(userInfo);
        } catch (JSONException e) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Uses the same fallback for the waiting list, which is a plain array of id strings.
     */
    private JSONArray loadWaitingUsers() {
        final String userInfo = WLogContext.getSharedString(waitUserDataKey);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(userInfo);
        } catch (JSONException e) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

}
