/*
 * Tags uploads with logType globalpointlog and no backpoint header. Reading, compressing, sending
 * and deleting the file happen in AbstractHeaderStrategy.
 */
package com.dortefen.financia.cheetahcore.reporter.engine;

import android.util.ArrayMap;

import java.io.File;

public class BuryHeaderStrategy extends AbstractHeaderStrategy {

    public BuryHeaderStrategy(File file, String url, String clientCode) {
        super(file, url, clientCode);
    }

    @Override
    public ArrayMap<String, String> initHeader() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("logType", "globalpointlog");
        return map;
    }
}
