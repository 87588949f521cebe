/*
 * Supplies two extra upload headers, logType globalpointlog and backpoint logback. Reading,
 * compressing, sending and deleting the file all happen in AbstractHeaderStrategy.
 */
package com.dortefen.financia.cheetahcore.reporter.engine;

import android.util.ArrayMap;

import java.io.File;

/**
 * backcatch 的全局埋点的实现
 */
public class BackCatchBuryHeaderStrategy extends AbstractHeaderStrategy {

    public BackCatchBuryHeaderStrategy(File file, String url, String clientCode) {
        super(file, url, clientCode);
    }

    @Override
    public ArrayMap<String, String> initHeader() {
        // A new map is built on each call.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("logType", "globalpointlog");
        map.put("backpoint", "logback");
        return map;
    }
}
