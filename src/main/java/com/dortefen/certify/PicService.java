/*
 * Bound service that compresses images on request from other processes. onBind hands out an
 * IRemote stub. Each start call launches a CompressTask thread that loads the image through
 * BitmapLoader with a 1366 by 1366 size. The thread encodes it as JPEG at quality 60, writes it
 * beside the source and reports the outcome through the caller's ICompressInterface.
 */
package com.dortefen.certify;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dortefen.certify.data.BitmapLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicService extends Service {

    private IRemote.Stub remoteStub = new IRemote.Stub() {
        @Override
        public void start(String path, ICompressInterface iCompressInterface) {
            // Each call gets its own thread, so start returns before compression finishes and
            // concurrent calls run in parallel.
            new CompressTask(path, 1366, 1366, iCompressInterface).start();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return remoteStub;
    }

    private static class CompressTask extends Thread {

        private String path;
        private int width;
        private int height;
        private ICompressInterface callback;

        private CompressTask(String path, int width, int height, ICompressInterface iCompressInterface) {
            this.path = path;
            this.width = width;
            this.height = height;
            callback = iCompressInterface;
        }

        @Override
        public void run() {
            super.run();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap image = BitmapLoader.load(path, width, height);
            boolean success = false;
            File outputFile = null;
            String msg = "";
            // A failed load is reported at once with a null path.
            if (image == null) {
                msg = "没有找到图片";
                notifyFinish(false, null, msg);
                return;
            } else {
                // The output is JPEG at quality 60 whatever the source format; the bitmap is
                // recycled once its bytes are in the buffer.
                image.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                image.recycle();
                File file = new File(path);
                FileOutputStream fos = null;
                // the compressed copy is written next to the source file
                outputFile = new File(file.getParentFile(), "compress_" + file.getName());
                // A source named photo.png gives compress_photo.png, keeping the original
                // extension; FileOutputStream overwrites any existing file of that name.
                try {
                    fos = new FileOutputStream(outputFile);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    // Set only after both write and flush succeed; either exception leaves it
                    // false with a message.
                    success = true;
                } catch (FileNotFoundException e) {
                    msg = "文件未找到";
                } catch (IOException e) {
                    msg = "写入文件失败";
                }
                try {
                    if (null != baos) {
                        baos.close();
                    }
                } catch (IOException e) {
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }

                // The output path is reported even on failure, and the message is empty on
                // success.
                notifyFinish(success, outputFile.getAbsolutePath(), msg);
            }
        }

        /**
         * Catching Throwable keeps a dead client or a null callback from ending the worker thread
         * with an uncaught exception; the error is only printed.
         */
        private void notifyFinish(boolean success, String path, String msg) {
            try {
                callback.onFinish(success, path, msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
