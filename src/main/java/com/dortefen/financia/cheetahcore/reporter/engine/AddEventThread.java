/*
 * Writes one event followed by a newline to a file through FileUtils.writeFile, skipping events
 * that are blank or whitespace-only.
 */
package com.dortefen.financia.cheetahcore.reporter.engine;

import android.text.TextUtils;

import com.dortefen.financia.cheetahcore.reporter.utils.FileUtils;

import java.io.File;

public class AddEventThread implements Runnable {

    private String mEvent;

    private File mFile;

    public AddEventThread(File file, String event) {
        this.mEvent = event;
        this.mFile = file;
    }

    @Override
    public void run() {
        // mEvent must be non-null, because trim runs before the emptiness check.
        if (TextUtils.isEmpty(mEvent.trim())) return;

        FileUtils.writeFile(mFile, mEvent + "\n");
    }
}
