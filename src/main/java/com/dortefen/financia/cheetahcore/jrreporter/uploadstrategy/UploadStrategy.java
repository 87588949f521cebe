/*
 * Policy interface whose dumpFile decides whether and when pending report files are dumped.
 */
package com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy;

import android.content.Context;

public interface UploadStrategy {

    /**
     * 获取文件
     */
    void dumpFile(Context context);


}
