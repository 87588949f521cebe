/*
 * Callback that receives the log file paths found for one day and category.
 */
package com.dortefen.wblog.log;

public interface OnGetPathListener {
    void onGetFilePath(String []filePaths);
}
