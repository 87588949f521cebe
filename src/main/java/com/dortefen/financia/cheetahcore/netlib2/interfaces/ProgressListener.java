/*
 * Reports progress out of a total, or the error ending it.
 */
package com.dortefen.financia.cheetahcore.netlib2.interfaces;

/**
 * 请求进度接口
 */

public interface ProgressListener {

    void onProgress(long progress, long total);

    void onError(Throwable e);

}
