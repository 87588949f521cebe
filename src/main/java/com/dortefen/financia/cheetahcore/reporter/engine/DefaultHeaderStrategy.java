/*
 * Tags uploads with logType unionlog as the only extra header, so the base class sends the
 * compressed file with its fixed headers plus this one.
 */
package com.dortefen.financia.cheetahcore.reporter.engine;

import android.util.ArrayMap;

import java.io.File;

/**
 * unionlog 的normal实现
 */
public class DefaultHeaderStrategy extends AbstractHeaderStrategy {

    public DefaultHeaderStrategy(File file, String url, String clientCode) {
        super(file, url, clientCode);
    }

    @Override
    public ArrayMap<String, String> initHeader() { // normal 的请求
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("logType", "unionlog");
        return map;
    }
}
