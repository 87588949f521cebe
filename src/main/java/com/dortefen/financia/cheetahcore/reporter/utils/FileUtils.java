package com.dortefen.financia.cheetahcore.reporter.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上报日志文件的读写
 */
public class FileUtils {

    /**
     * Report files are named "wbjrrp" plus a number (see ReporterControl).
     */
    private static final String REPORT_FILE_PREFIX = "wbjrrp";

    /**
     * Report files under dir and its sub directories, as paths relative to dir, sorted. A missing
     * directory gives an empty list.
     */
    public static List<String> getReportFiles(String dir) {
        List<String> files = new ArrayList<>();
        if (dir != null) {
            collectReportFiles(new File(dir), "", files);
        }
        Collections.sort(files);
        return files;
    }

    private static void collectReportFiles(File dir, String relative, List<String> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = relative + child.getName();
            if (child.isDirectory()) {
                collectReportFiles(child, name + File.separator, out);
            } else if (child.getName().startsWith(REPORT_FILE_PREFIX) && child.length() > 0) {
                out.add(name);
            }
        }
    }

    /**
     * @return the whole file, or null when it cannot be read
     */
    public static byte[] readFileByte(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Appends content as UTF-8, creating the file and its directory when missing. Synchronized so
     * two writers never interleave.
     */
    public static synchronized void writeFile(File file, String content) {
        if (file == null || content == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * @return the number of lines in the file at path, 0 when it cannot be read
     */
    public static int readFileCountLine(String path) {
        BufferedReader reader = null;
        int count = 0;
        try {
            reader = new BufferedReader(new FileReader(path));
            while (reader.readLine() != null) {
                count++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return count;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
