/*
 * Backend contract used by WLogManager, which builds a WLogProtocol and calls init before writing,
 * flushing, or looking up log file paths by day and category.
 */
package com.dortefen.wblog.log;

public interface LogProtocol {

    void init(String fileName, int maxLogSize, String aesKey, String aesIv);

    void write(String log, String pid, int level, boolean isMainProcess);

    void flush();

    String[] getLogPaths(String fileName, int category);

    void setWriteEnabled(boolean enable);

    void setFunctionEnabled(boolean enable);

    String getLogDirectory();

    void setDebugEnabled(boolean enable);
}
