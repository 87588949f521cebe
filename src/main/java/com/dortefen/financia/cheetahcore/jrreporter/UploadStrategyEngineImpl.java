/*
 * Maps the reporter's upload policy to an UploadStrategy and runs it once, so that pending report
 * files are handed to ReporterHelper. uploadFile builds a new strategy object on every call and
 * immediately calls its dumpFile with the given Context, so no strategy state survives between
 * calls.
 */
package com.dortefen.financia.cheetahcore.jrreporter;

import android.content.Context;

import com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy.BatchUploadStrategy;
import com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy.DevelopUploadStrategy;
import com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy.IntervalUploadStrategy;
import com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy.LaunchUploadStrategy;
import com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy.UploadStrategy;
import com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy.WiFiUploadStrategy;

/**
 * 上传策略引擎实现
 */
public class UploadStrategyEngineImpl implements UploadStrategyEngine {

    public UploadStrategyEngineImpl() {

    }

    @Override
    public void uploadFile(Context context, JRReporter.UploadStrategy strategy) {

        UploadStrategy uploadStrategy;

        // The policy is compared with ==, so a null or unlisted policy reaches the final else and
        // behaves like UPLOAD_POLICY_WHILE_LAUNCH.
        if (strategy == JRReporter.UploadStrategy.UPLOAD_POLICY_BATCH) {
            uploadStrategy = new BatchUploadStrategy();
        } else if (strategy == JRReporter.UploadStrategy.UPLOAD_POLICY_DEVELOPMENT) {
            uploadStrategy = new DevelopUploadStrategy();
        } else if (strategy == JRReporter.UploadStrategy.UPLOAD_POLICY_INTERVAL) {
            uploadStrategy = new IntervalUploadStrategy();
        } else if (strategy == JRReporter.UploadStrategy.UPLOAD_POLICY_WIFI_ONLY) {
            uploadStrategy = new WiFiUploadStrategy();
        } else if (strategy == JRReporter.UploadStrategy.UPLOAD_POLICY_WHILE_LAUNCH) {
            uploadStrategy = new LaunchUploadStrategy();
        } else {
            uploadStrategy = new LaunchUploadStrategy();
        }

        // Each strategy decides inside dumpFile whether and when files are dumped: a line-count
        // threshold, a Wi-Fi check or a repeating timer.
        uploadStrategy.dumpFile(context);

    }

}
