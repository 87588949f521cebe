/*
 * Helpers for the cropper: a close that swallows all errors, and a mapping from a Uri to a File
 * that first tries the Uri's own path and then the MediaStore DATA column.
 */
package com.dortefen.loginsdk.activity.account.cropper.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;

public class FileUtils2 {
    /**
     * A null argument does nothing, and any Throwable raised by close, including an Error, is
     * discarded.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null only for a null uri or path, or when DATA names a file that does not exist.
     * Otherwise, when no better match is found, it returns the File for the Uri's raw path even
     * though that file was found missing above.
     */
    public static File getFileFromUri(Context context,Uri uri) {
        File file = null;
        if (uri == null){
            return null;
        }

        String uriPath = uri.getPath();
        if (uriPath != null){
            File uriFile = new File(uriPath);
            if (uriFile.exists()){
                file = uriFile;
                return file;
            }

            // The path does not exist on disk, so ask the content resolver for the real file path
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null) {
                String[] columns = cursor.getColumnNames();
                // Writes every column name the query returned to standard output.
                for (String column : columns){
                    System.out.println(column);
                }

                if (cursor.moveToFirst()){
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = index >= 0 ? cursor.getString(index) : null;
                    if (path != null && path.length() > 0) {
                        File f = new File(path);
                        if (f.exists()) {
                            file = f;
                        }
                    } else {
                        file = uriFile;
                    }
                } else {
                    file = uriFile;
                }
                cursor.close();
                return file;
            }
            file = uriFile;
        }
        return file;
    }

}
