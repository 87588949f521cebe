/*
 * Gives each installation a random UUID kept in a file named INSTALLATION in the app's files
 * directory. The first call writes the file, later calls read it back, and the value is cached in
 * a static field. The synchronized id method stops two threads from writing the file at once. If
 * reading or writing throws, id returns null and the next call tries again.
 */
package com.dortefen.jr.push.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {

    private static final String INSTALLATION = "INSTALLATION";

    private static String sID = null;

    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    sID = writeInstallationFile(installation);
                } else {
                    sID = readInstallationFile(installation);
                }
            } catch (Exception e) {
                // id stays null when the file cannot be read or written
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation)
            throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            // Reads the whole file and decodes it with the platform default charset.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes);
        } finally {
            f.close();
        }
    }

    private static String writeInstallationFile(File installation)
            throws IOException {
        String id = UUID.randomUUID().toString();

        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(id.getBytes());
        } finally {
            out.close();
        }

        return id;
    }

}
