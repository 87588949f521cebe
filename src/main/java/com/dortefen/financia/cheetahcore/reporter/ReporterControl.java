/*
 * Process-wide singleton that owns two log directories, default and bury, under the configured
 * root. addEvent and addBuryEvent append a message to the current file in the matching directory
 * on a pooled thread. addEventRealTime sends one message at once through RealTimeTask. reportFile
 * lists the files in both directories and hands each file to an upload strategy through
 * HeaderStrategyContext. The first config given to instance() fixes all of this state, and configs
 * passed later are ignored.
 */
package com.dortefen.financia.cheetahcore.reporter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dortefen.financia.cheetahcore.reporter.engine.AbstractHeaderStrategy;
import com.dortefen.financia.cheetahcore.reporter.engine.AddEventThread;
import com.dortefen.financia.cheetahcore.reporter.engine.BackCatchBuryHeaderStrategy;
import com.dortefen.financia.cheetahcore.reporter.engine.BackcatchDefaultHeaderStrategy;
import com.dortefen.financia.cheetahcore.reporter.engine.BuryHeaderStrategy;
import com.dortefen.financia.cheetahcore.reporter.engine.DefaultHeaderStrategy;
import com.dortefen.financia.cheetahcore.reporter.engine.HeaderStrategyContext;
import com.dortefen.financia.cheetahcore.reporter.engine.RealTimeTask;
import com.dortefen.financia.cheetahcore.reporter.threadpool.ThreadPoolProxyFactory;
import com.dortefen.financia.cheetahcore.reporter.utils.FileUtils;

import java.io.File;
import java.util.List;

class ReporterControl {

    private String mDefaultLogFile;
    private String mBuryLogFile;
    private String mDefaultLogDir;
    private String mBuryLogDir;

    private String mBaseUrl;
    private String mClientCode;
    private String mChannelId;


    /**
     * Type codes for createHeaderStrategy: 1 and 2 are used for a normal report, 3 and 4 for the
     * backcatch variants. Each code picks a strategy class and a directory.
     */
    private static final int header_defaultLog = 1;
    private static final int header_buryLog = 2;
    private static final int header_backcatchDefaultLog = 3;
    private static final int header_backcatchBuryLog = 4;


    /**
     * The field is volatile so that the double-checked locking in instance() never hands out a
     * partly built object.
     */
    private static volatile ReporterControl sInstance;

    private ReporterControl(ReporterConfig config){
        // Validation happens before any directory is created, so an invalid config creates nothing
        // on disk.
        if(!config.isValid()) throw new NullPointerException("config's param is invalid");
        this.mClientCode = config.mClientCode;
        this.mChannelId = config.mChannelId;
        this.mBaseUrl = config.mBaseUrl;
        // With a root of /data/logs these become /data/logs/defaultlog and /data/logs/burylog.
        // mkdir creates only the last path segment, so the root must already exist.
        this.mDefaultLogDir = createDir(config.mFilePath,"defaultlog");
        this.mBuryLogDir = createDir(config.mFilePath,"burylog");

        createNewLogFile();
    }

    /**
     * 创建对应目录
     * @param path 根目录
     * @param subName 要创建的路径
     */
    private String createDir(String path,String subName){
        File f = new File(path+ File.separator +subName);
        f.mkdir();
        return f.getAbsolutePath();
    }

    /**
     * 创建默认的日志文件
     */
    private void createNewLogFile(){
        // This runs only from the constructor, so all events for the life of the singleton go to
        // one default file and one bury file, both named from the uptime at creation.
        mDefaultLogFile = "wbjrrp"+ SystemClock.uptimeMillis();
        mBuryLogFile = "wbjrrp"+ SystemClock.uptimeMillis();
    }

    /**
     * 上报当前文件
     */
    void reportFile(boolean backCatch){
        // When client code is empty, the method returns before any directory is listed.
        if(TextUtils.isEmpty(mClientCode)) return;
        // backCatch changes only the strategy types, 3 and 4 instead of 1 and 2; both directories
        // are listed the same way in either case.
        if(backCatch){
            List<String> defaultLogList = FileUtils.getReportFiles(mDefaultLogDir);
            List<String> buryLogList = FileUtils.getReportFiles(mBuryLogDir);

            createHeaderStrategy(defaultLogList,header_backcatchDefaultLog);
            createHeaderStrategy(buryLogList,header_backcatchBuryLog);
        }else{
            List<String> defaultLogList = FileUtils.getReportFiles(mDefaultLogDir);
            List<String> buryLogList = FileUtils.getReportFiles(mBuryLogDir);

            createHeaderStrategy(defaultLogList,header_defaultLog);
            createHeaderStrategy(buryLogList,header_buryLog);
        }

    }


    static ReporterControl instance(ReporterConfig config) {
        if(sInstance == null){
            synchronized (ReporterControl.class){
                if(sInstance == null){
                    sInstance = new ReporterControl(config);
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加对应的log
     */
    void addEvent(String msg){
        // The write runs on a pool thread, so this returns before the message is on disk.
        ThreadPoolProxyFactory.getThreadPoolProxy().execute(
                new AddEventThread(new File(mDefaultLogDir,mDefaultLogFile),msg));
    }

    /**
     * 添加对应的log
     */
    void addEventRealTime(String msg){
        // Real-time events bypass the log files and mBaseUrl; they go to a fixed endpoint with the
        // client code and channel id.
        ThreadPoolProxyFactory.getThreadPoolProxy().execute(
                new RealTimeTask("https://applog.example/uniontimelog",mClientCode,mChannelId,msg));
    }

    void addBuryEvent(String msg){
        ThreadPoolProxyFactory.getThreadPoolProxy().execute(new AddEventThread(new File(mBuryLogDir,mBuryLogFile),msg));
    }

    /**
     * 创建并执行对应的上传策略
     * @param list 文件信息
     * @param type 上传类型 1:defaultlog，2:burylog
     */
    private void createHeaderStrategy(List<String>list, int type){
        // Null or empty list, or no base URL (the config may leave it out): nothing is uploaded,
        // and the files stay on disk.
        if(list == null || list.isEmpty() || TextUtils.isEmpty(mBaseUrl)) return;
        AbstractHeaderStrategy strategy = null;
        HeaderStrategyContext context = new HeaderStrategyContext();
        // The base URL is joined directly with "unionlog", so it needs a trailing slash; for
        // example, a base ending in /api/ gives /api/unionlog.
        String url = mBaseUrl + "unionlog";
        for(String fileName : list){
            // The type picks both the strategy class and the directory: default types resolve the
            // file name in mDefaultLogDir, bury types in mBuryLogDir.
            switch (type){
                case header_defaultLog:
                    strategy = new DefaultHeaderStrategy(new File(mDefaultLogDir,fileName),url,mClientCode);
                    break;
                case header_buryLog:
                    strategy = new BuryHeaderStrategy(new File(mBuryLogDir,fileName),url,mClientCode);
                    break;
                case header_backcatchDefaultLog:
                    strategy = new BackcatchDefaultHeaderStrategy(new File(mDefaultLogDir,fileName),url,mClientCode);
                    break;
                case header_backcatchBuryLog:
                    strategy = new BackCatchBuryHeaderStrategy(new File(mBuryLogDir,fileName),url,mClientCode);
                    break;
            }
            // Each file gets its own strategy, run through the same context in list order.
            context.action(strategy);
        }
    }
}
