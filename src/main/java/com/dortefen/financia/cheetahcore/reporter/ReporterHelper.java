/*
 * Static entry point for data collection. initReporter must run first with a valid config; until
 * then every reporting method silently does nothing. After that, each method forwards to the
 * ReporterControl singleton.
 */
package com.dortefen.financia.cheetahcore.reporter;

/**
 * @Description 数据采集直接使用这里
 */
public class ReporterHelper {

    private static ReporterControl mReporterControl;

    public static void initReporter(ReporterConfig config){
        // An invalid config throws here and leaves any control set earlier unchanged; a valid one
        // after the first still yields the original singleton.
        if(!config.isValid()) throw new NullPointerException("config's param is invalid");
        mReporterControl = ReporterControl.instance(config);
    }

    public static void reporter(String msg){
        if(mReporterControl != null)
            mReporterControl.addEvent(msg);
    }

    public static void reporterRealTime(String msg){
        if(mReporterControl != null)
            mReporterControl.addEventRealTime(msg);
    }


    /**
     * 上报当前文件
     */
    public static void dumpFils(){
        // dumpFils uploads with the normal strategies, while dumpFilesBackcatch uses the backcatch
        // ones.
        if(mReporterControl != null)
            mReporterControl.reportFile(false);
    }

    public static void dumpFilesBackcatch(){
        if(mReporterControl != null)
            mReporterControl.reportFile(true);
    }

    /**
     * 上报埋点数据
     */
    public static void reportBury(String msg){
        if(mReporterControl != null)
            mReporterControl.addBuryEvent(msg);
    }
}
