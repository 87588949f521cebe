/*
 * Startup step that configures SDK logging from a level code. Level 0 turns Android log output off
 * and changes nothing else. Any other level turns output on and enables network debug mode. Levels
 * 1 and 2 also install the given logger, or an AndroidLogger when none was given, wrapped in
 * SafeLogger or FormattedLogger respectively. Any exception is logged and reported as failure.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;

import com.dortefen.loginsdk.external.ILogger;
import com.dortefen.loginsdk.log.AndroidLogger;
import com.dortefen.loginsdk.log.FormattedLogger;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.log.SafeLogger;
import com.dortefen.loginsdk.login.network.NetworkConfig;

public class LogInitTask implements InitStep {
    private String logTag;
    private ILogger logger;
    private int logLevel;

    public LogInitTask(String logTag, ILogger logger, int level) {
        this.logTag = logTag;
        this.logger = logger;
        this.logLevel = level;
    }

    @Override
    public boolean process(Context ctx) {
        try {
            // level 0 turns logging off
            LOGGER.IS_OUTPUT_ANDROID_LOG = (logLevel != 0);
            if (LOGGER.IS_OUTPUT_ANDROID_LOG) {
                NetworkConfig.setDebug(LOGGER.IS_OUTPUT_ANDROID_LOG);
                ILogger target = logger;
                if (target == null) {
                    target = new AndroidLogger();
                }

                switch (logLevel) {
                    case 1:
                        LOGGER.setLogger(new SafeLogger(target));
                        break;
                    case 2:
                        LOGGER.setLogger(new FormattedLogger(target));
                        break;
                    // Other non-zero levels, for example 3, still enable output and network debug
                    // but keep whatever logger LOGGER already had.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LOGGER.log("init log failed", e);
            return false;
        }
        return true;
    }
}
