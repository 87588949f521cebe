/*
 * Sends a batch of log text straight to a real-time endpoint as a URL-encoded form POST, without
 * reading or deleting any file. run requires a URL and a client code, then calls doNetWork.
 * doNetWork sets a six-second connect timeout and fixed headers, including logType uniontimelog,
 * and sends a body of the form data=<encoded logs>. Only an HTTP 200 response is read, and its
 * text goes to netResponse, which parses the code field but does not act on it.
 */
package com.dortefen.financia.cheetahcore.reporter.engine;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeTask implements Runnable {
    private String mRealTimeUrl;
    private String mClientCode;
    private String mChannelId;
    private String logs;

    public RealTimeTask(String realTimeUrl, String clientCode, String channelId, String logs) {
        mRealTimeUrl = realTimeUrl;
        mClientCode = clientCode;
        mChannelId = channelId;
        this.logs = logs;
    }

    @Override
    public void run() {
        // Unlike the file uploads, an empty client code is rejected here instead of being replaced
        // with "default".
        if (TextUtils.isEmpty(mRealTimeUrl) || TextUtils.isEmpty(mClientCode)) {
            throw new NullPointerException("RealTimeTask # param is invalid");
        }
        doNetWork();
    }

    private void doNetWork() {
        HttpURLConnection httpURLConnection = null;
        InputStream in = null;
        InputStreamReader inputStreamReader = null;
        OutputStream out = null;
        try {
            URL url = new URL(mRealTimeUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(1000 * 6);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");

            httpURLConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("connection", "keep-alive");
            httpURLConnection.setRequestProperty("clientCode", mClientCode);
            // An empty channel id falls back to "default".
            httpURLConnection.setRequestProperty("channelId", TextUtils.isEmpty(mChannelId) ? "default" : mChannelId);
            httpURLConnection.setRequestProperty("logType", "uniontimelog");

            out = httpURLConnection.getOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            // For example, logs "a b&c" becomes data=a+b%26c. logs must be non-null for
            // URLEncoder.encode, and the encoded text is ASCII, so getBytes' default charset does
            // not change it.
            dos.write(("data=" + URLEncoder.encode(this.logs, "utf-8")).getBytes());
            dos.flush();
            dos.close();
            out.close();

            // Any status other than 200, even another 2xx, ends the task without reading the body,
            // and the finally block still disconnects.
            if (HttpURLConnection.HTTP_OK == httpURLConnection.getResponseCode()) {
                in = httpURLConnection.getInputStream();
            } else {
                return;
            }

            inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }

            netResponse(result.toString());
        } catch (Exception e) {
            // Network and encoding failures are only logged, and nothing is retried here.
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void netResponse(String jsonStr) {
        try {
            // The value from getInt is discarded, so the response is only parsed. A body that is
            // not JSON, or one missing code, just logs a JSONException.
            JSONObject jsonObject = new JSONObject(jsonStr);
            jsonObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
