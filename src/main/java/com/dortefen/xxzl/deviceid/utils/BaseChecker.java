/*
 * Counts how many of a subclass's listed paths exist; a null list, null entries and missing files
 * add nothing, and a path listed twice counts twice.
 */
package com.dortefen.xxzl.deviceid.utils;

/**
 * 模拟器检测的基类：子类给出特征文件列表，checkFiles 统计其中存在的个数。
 */
public abstract class BaseChecker {

    public abstract String[] getCheckFiles();

    public int checkFiles() {
        int count = 0;
        String[] files = getCheckFiles();
        if (files != null) {
            for (String file : files) {
                if (FileUtil.exists(file)) {
                    count++;
                }
            }
        }
        return count;
    }
}
