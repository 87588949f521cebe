/*
 * Appends one line of text to a file when run. It opens a new writer each time and closes it
 * afterwards, and any exception is printed and swallowed.
 */
package com.webank.normal.tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

final class FileWriteTask implements Runnable {
    final File file;
    final String line;

    FileWriteTask(File file, String line) {
        this.file = file;
        this.line = line;
    }

    @Override
    public void run() {
        PrintWriter printWriter = null;
        try {
            // The true flag opens the file in append mode, so earlier lines are kept; FileWriter
            // creates the file if it is absent.
            printWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.file, true)));
            printWriter.println(this.line);
            printWriter.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The writer stays null when opening the file failed, and then there is nothing to
            // close.
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }
}
