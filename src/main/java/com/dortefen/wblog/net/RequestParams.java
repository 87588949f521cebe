package com.dortefen.wblog.net;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dortefen.wblog.log.WLogContext;

/**
 * Where a log request goes. The server is the app's log server, the manifest meta-data
 * "log_url"; without it the address is empty and RequestSender fails the request at once.
 */
public class RequestParams {

    final String url;
    /**
     * Also write the request and its answer to the SDK's debug log.
     */
    final boolean debug;

    private RequestParams(String path, boolean debug) {
        String base = logServer();
        this.url = base.isEmpty() ? "" : Uri.parse(base).buildUpon().appendEncodedPath(path)
                .appendQueryParameter("package", String.valueOf(WLogContext.packageName))
                .appendQueryParameter("device", WLogContext.getDeviceId())
                .build().toString();
        this.debug = debug;
    }

    /**
     * Fetches the log switch and the categories/dates the server asks to be uploaded.
     */
    public static RequestParams configParams(boolean debug) {
        return new RequestParams("wlog/config", debug);
    }

    /**
     * Uploads log files.
     */
    public static RequestParams uploadParams(boolean debug) {
        return new RequestParams("wlog/upload", debug);
    }

    /**
     * Sends the ids of the users seen on this device.
     */
    public static RequestParams create(boolean debug) {
        return new RequestParams("wlog/user", debug);
    }

    private static String logServer() {
        try {
            ApplicationInfo info = WLogContext.appContext.getPackageManager().getApplicationInfo(
                    WLogContext.appContext.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("log_url");
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
