/*
 * Supplies only the backpoint logback header and no logType entry. Connection, compression and
 * file deletion are left to AbstractHeaderStrategy.
 */
package com.dortefen.financia.cheetahcore.reporter.engine;

import android.util.ArrayMap;

import java.io.File;

/**
 * 默认的实现
 */
public class BackcatchDefaultHeaderStrategy extends AbstractHeaderStrategy {

    public BackcatchDefaultHeaderStrategy(File file, String url, String clientCode) {
        super(file, url, clientCode);
    }

    @Override
    public ArrayMap<String, String> initHeader() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("backpoint", "logback");
        return map;
    }
}
