/*
 * Times each phase of an OkHttp call and reports the results through JRReporter.reportCustom under
 * the "Net" tag. FACTORY creates one listener per call and records that call's start time with
 * System.nanoTime. Every event callback stores its elapsed milliseconds in an insertion-ordered
 * map keyed by the callback name. requestHeadersEnd captures the request URL. callEnd or
 * callFailed finishes the call by turning the map into a flat JSON-like string of string values
 * and reporting it.
 */
package com.dortefen.financia.cheetahcore.jrreporter.netreporter;

import android.text.TextUtils;

import com.dortefen.financia.cheetahcore.jrreporter.JRReporter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public final class NetEventListener extends EventListener {
    public static final Factory FACTORY = new Factory() {
        // Shared by all calls the factory serves; getAndIncrement hands out 0, 1, 2 and so on
        // without locking.
        final AtomicLong nextCallId = new AtomicLong();

        @Override
        public EventListener create(Call call) {
            long callId = nextCallId.getAndIncrement();
            return new NetEventListener(callId, System.nanoTime());
        }
    };

    final long callId;
    final long callStartNanos;
    /**
     * LinkedHashMap keeps keys in first-insertion order, so the report lists phases in the order
     * they occurred. A repeated event such as a second connectStart overwrites its value but keeps
     * its first position.
     */
    private HashMap<String, String> mTimesMap;
    private String requestInfo;

    public NetEventListener(long callId, long callStartNanos) {
        this.callId = callId;
        this.callStartNanos = callStartNanos;
        mTimesMap = new LinkedHashMap<String, String>();
    }

    private void collectEvent(String methodName) {
        // Elapsed nanoseconds divided by 1,000,000.0 give fractional milliseconds; for example,
        // 2,500,000 ns since start is stored as "2.5".
        mTimesMap.put(methodName, String.valueOf((System.nanoTime() - callStartNanos)/1000000.0));
    }

    @Override public void callStart(Call call) {
        super.callStart(call);
        // Clearing drops anything recorded earlier, so the report begins with callStart at about
        // zero.
        mTimesMap.clear();
        collectEvent("callStart");
    }

    @Override public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        collectEvent("dnsStart");
    }

    @Override public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        collectEvent("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        collectEvent("connectStart");
    }

    @Override public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        collectEvent("secureConnectStart");
    }

    @Override public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        collectEvent("secureConnectEnd");
    }

    @Override public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                                     Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        collectEvent("connectEnd");
    }

    @Override public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                                        Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        collectEvent("connectFailed");
    }

    @Override public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        collectEvent("connectionAcquired");
    }

    @Override public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        collectEvent("connectionReleased");
    }

    @Override public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        collectEvent("requestHeadersStart");
    }

    @Override public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        collectEvent("requestHeadersEnd");
        // Kept in a field rather than the map so it can be appended as "url" after the timings
        // when the report is built.
        requestInfo = request.url().toString();
    }

    @Override public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        collectEvent("requestBodyStart");
    }

    @Override public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        collectEvent("requestBodyEnd");
    }

    @Override public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        collectEvent("responseHeadersStart");
    }

    @Override public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        collectEvent("responseHeadersEnd");
    }

    @Override public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        collectEvent("responseBodyStart");
    }

    @Override public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        collectEvent("responseBodyEnd");
    }

    @Override public void callEnd(Call call) {
        super.callEnd(call);
        collectEvent("callEnd");
        // Both terminal callbacks report, so a call produces a report whether it ends or fails.
        collectLog();
    }

    @Override public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        collectEvent("callFailed");
        collectLog();
    }

    private void collectLog() {
        JRReporter.reportCustom("Net", changeJson());
    }

    private String changeJson() {
        if (!TextUtils.isEmpty(requestInfo)) {
            // Added last, so "url" follows the timing keys. When no request headers were sent, for
            // example on a failure before connecting, the key is left out.
            mTimesMap.put("url", requestInfo);
        }
        StringBuilder sb = new StringBuilder();
        if(mTimesMap == null || mTimesMap.isEmpty()){
            sb.append("{}");
        }else{
            Set<String> keys = mTimesMap.keySet();
            sb.append("{");
            for(String key : keys){
                // Every entry is prefixed with a comma, so the string starts with "{," until that
                // comma is removed below; values are always quoted strings.
                sb.append(",\"" + key + "\":" + "\"" + mTimesMap.get(key) + "\"");
            }
            // Index 1 is the comma after "{", so {,"callStart":"0.0","callEnd":"3.2"} becomes
            // {"callStart":"0.0","callEnd":"3.2"}.
            sb.deleteCharAt(1);
            sb.append("}");
        }

        return sb.toString();
    }
}
