/*
 * Downloads network images and prepares them for sharing. One method returns a 120 by 120 bitmap,
 * another writes that bitmap to a file and returns the file's path, and a third encodes a bitmap
 * to JPEG bytes. Both network methods use the private download step, which closes the stream and
 * the connection. They catch and print every exception instead of throwing, and because they block
 * on network and file work, callers such as DisplayUtil run them off the UI thread.
 */
package com.dortefen.magicalinsurance.share.shareutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgUtil {
    /**
     * Decodes the picture at imgUrl; the stream and the connection are closed whatever happens.
     */
    private static Bitmap download(String imgUrl) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
        conn.setDoInput(true);
        try {
            conn.connect();
            InputStream is = conn.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode; the callers then fail at
                // getWidth and fall into their catch blocks.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 网络图片转换成bitmap
     */
    public static Bitmap netPicToBmpForIcon(String imgUrl) {
        Bitmap bmp = null;
        try {
            bmp = download(imgUrl);

            int oldW = bmp.getWidth();
            int oldH = bmp.getHeight();

            int newW = 120;
            int newH = 120;

            // Scales to exactly 120x120 without keeping the aspect ratio: a 640x480 image becomes
            // 120x120, while an image that is already 120x120 is kept as it is.
            if (oldW != newW || oldH != newH) {
                bmp = Bitmap.createScaledBitmap(bmp, newW, newH, true);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imgDataBytes = baos.toByteArray();
            int zipCount = 0;
            // qu runs 90, 80 and on down to 10 as zipCount goes from 1 to 9, so there are at most
            // nine passes; they write only into baos.
            while (imgDataBytes.length / 1024 > 32 && zipCount <= 8) {
                zipCount++;
                int qu = 100 - (zipCount * 10);
                bmp.compress(Bitmap.CompressFormat.JPEG, qu, baos);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the failure comes after the download, this still returns the bitmap reached so far;
        // it is null only when the download or decoding failed.
        return bmp;
    }

    /**
     * 网络图片转换成本地
     */
    public static String netPicToBmpForImg(String imgUrl) {
        String imgPath = "";
        Bitmap bmp = null;
        try {
            bmp = download(imgUrl);
            int oldW = bmp.getWidth();
            int oldH = bmp.getHeight();

            int newW = 120;
            int newH = 120;

            if (oldW != newW || oldH != newH) {
                bmp = Bitmap.createScaledBitmap(bmp, newW, newH, true);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imgDataBytes = baos.toByteArray();
            int zipCount = 0;
            while (imgDataBytes.length / 1024 > 32 && zipCount <= 8) {
                zipCount++;
                int qu = 100 - (zipCount * 10);
                bmp.compress(Bitmap.CompressFormat.JPEG, qu, baos);
            }
            // The file always goes to the root of external storage as share.png, so each call
            // overwrites the previous image; the returned path is built from the same root.
            String path = Environment.getExternalStorageDirectory().getPath();
            File file = new File(path);
            if (!file.exists()) {
                //文件夹不存在，则创建它
                file.mkdir();
            }
            imgPath = path + "/share.png";
            File f = new File(path, "/share.png");
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            if (null != bmp) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.close();
        } catch(Exception e){
            e.printStackTrace();
            // Any failure, including a null decode or a storage error, yields an empty path, which
            // DisplayUtil stores as the image URL.
            imgPath = "";
        }
        return imgPath;
    }

    /**
     * Encodes at JPEG quality 100; when needRecycle is true the bitmap is recycled after encoding,
     * so the caller must not use it again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
