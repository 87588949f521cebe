// Stand-in for the hot-patch SDK's patch server client (com.tordavex.sdk, not served). No patch
// server exists here: a fetch finds no patch, and the reports are kept in memory and logged.
package com.tordavex.sdk.server;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TinkerServerClient {

    private static final String TAG = "Tinker.ServerClient";
    private static TinkerServerClient sInstance;

    private final List<String> reports = new ArrayList<>();
    private long lastFetchTime;

    /** Null until TordaVex.init has created the client. */
    public static TinkerServerClient getInstance() {
        return sInstance;
    }

    public static synchronized TinkerServerClient init() {
        if (sInstance == null) {
            sInstance = new TinkerServerClient();
        }
        return sInstance;
    }

    /** Asks for a patch when immediately is set or the interval has passed; there is none to get. */
    public boolean fetchPatchUpdate(boolean immediately, long intervalMillis) {
        long now = System.currentTimeMillis();
        if (!immediately && now - lastFetchTime < intervalMillis) {
            return false;
        }
        lastFetchTime = now;
        Log.i(TAG, "fetchPatchUpdate: no patch server, no patch");
        return true;
    }

    public void reportFail(int patchVersion, int errorCode) {
        report("fail version=" + patchVersion + " code=" + errorCode);
    }

    public void reportApplySuccess(int patchVersion) {
        report("apply version=" + patchVersion);
    }

    public void reportPatchSuccess(int patchVersion) {
        report("patch version=" + patchVersion);
    }

    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }

    private synchronized void report(String line) {
        reports.add(line);
        Log.i(TAG, "report " + line);
    }
}
