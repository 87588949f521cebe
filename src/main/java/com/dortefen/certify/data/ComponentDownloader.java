/*
 * Downloads a zip component over HTTP, checks its MD5 against the expected value, and extracts it
 * into a target directory while reporting progress to a listener. startDownload runs the request
 * synchronously with the app's shared OkHttp client, so it blocks the calling thread until
 * download and extraction finish. Progress is 1 at the start, up to 50 while downloading and above
 * 50 during extraction. A failed download or extraction reports -1, and a checksum mismatch
 * reports -2. The listener is checked throughout, and when it is null both the download loop and
 * extraction stop early.
 */
package com.dortefen.certify.data;

import android.net.Uri;
import android.util.Log;

import com.dortefen.certify.CertifyApp;
import com.dortefen.xxzl.deviceid.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ComponentDownloader {

    /**
     * Settings supplied at construction: dir receives the zip, targetDir receives the extracted
     * files, and md5 must be non-null because unzip calls equalsIgnoreCase on it.
     */
    private DownloadConfig config;

    private ComponentLoader.ProgressListener listener;

    public static class DownloadConfig{
        //下载地址
        public String url;
        //zip包的目录
        public File dir;
        //目标目录
        public File targetDir;
        //文件md5校验
        public String md5;
    }

    public ComponentDownloader(DownloadConfig config){
        this.config = config;
    }

    public void startDownload(){
        String url = config.url;
        Log.d("Download", "start download " + url);
        Uri uri = Uri.parse(url);
        // The zip is saved under the last path segment of the URL, so a URL whose path ends in
        // comp.zip is saved as dir/comp.zip, and two URLs ending in the same name share one file.
        String fileName = uri.getLastPathSegment();

        File file = new File(config.dir, fileName);
        // Any copy left in dir is deleted before writing.
        if (file.exists()) {
            file.delete();
        }
        if (listener != null) listener.onProgress(1, "下载中");
        Request request = new Request
                .Builder()
                .url(url)
                .build();
        Call call = CertifyApp.getInstance().getHttpClient().newCall(request);
        try {
            Response response = call.execute();
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            int length = 2048;
            byte [] buffer = new byte[length];
            try {
                // OkHttp reports -1 when the length is unknown, and in that case no percentage is
                // sent while the download runs.
                long total = response.body().contentLength();
                inputStream = response.body().byteStream();
                outputStream = new FileOutputStream(file);
                long sum = 0;
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    // Without a listener the method returns after the first chunk is read and
                    // before it is written, so a listener is required for the download to finish
                    // and be extracted.
                    if (listener == null) return;
                    sum += len;
                    outputStream.write(buffer, 0, len);
                    int percent;
                    if (total > 0) {
                        // Maps the download onto the 0 to 50 range: 300 of 1200 bytes gives
                        // 50*300/1200 = 12. The multiplication is done first, in long arithmetic,
                        // so small fractions do not truncate to 0 early.
                        percent = (int)(50 * sum / total);
                    } else {
                        // With an unknown length no progress is reported while writing goes on.
                        continue;
                    }
                    if (listener != null)
                        listener.onProgress(percent, percent >= 0 ? "下载中 " + percent + "%" : "下载出错请稍后重试");
                }
                outputStream.flush();
                // 50 marks the end of the download, before the checksum and extraction.
                if (listener != null)
                    listener.onProgress(50, "下载完成");
                try{
                    // Extraction errors are reported as -1, including an entry that resolves
                    // outside targetDir.
                    unzip(file.getAbsolutePath(), config.targetDir.getAbsolutePath());
                } catch (IOException e){
                    e.printStackTrace();
                    if (listener != null)
                        listener.onProgress(-1, "下载组件失败");
                }
            } catch (IOException e) {
                // A read or write failure during the download also reports -1, and no extraction
                // is attempted.
                if (listener != null)
                    listener.onProgress(-1, "下载组件失败");
            } finally {
                // failures while closing are ignored
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ignored) {
                }
            }

        } catch (IOException e) {
            // Failure of the request itself is logged and reported as -1.
            e.printStackTrace();
            if (listener != null)
                listener.onProgress(-1, "下载组件失败");
        }
    }

    /**
     * Verifies the zip's MD5 and then extracts each entry under des. On a mismatch it reports -2
     * and returns without extracting, leaving the zip in place. A null digest from computeMd5
     * never matches, so it is treated as a mismatch.
     */
    private void unzip(String src, String des) throws IOException {

        final String md5 = computeMd5(new File(src));
        LogUtil.d(md5);
        LogUtil.d("request msd5 = "+config.md5);
        if(!config.md5.equalsIgnoreCase(md5)){
            if (listener != null){
                listener.onProgress(-2, "文件校验失败");
            }
            return;
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(src));
        try {
        int num = 0;
        ZipEntry zipEntry;
        while ((zipEntry = zis.getNextEntry()) != null) {
            if (listener == null) return;
            final String fileName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // Directory entry names end with a separator, which is cut off before resolving,
                // so "lib/" becomes "lib".
                String dirPath = fileName.substring(0,fileName.length()-1);
                File dir = resolveEntry(des, dirPath);
                dir.mkdirs();
            } else {
                File dst = resolveEntry(des, fileName);
                File dir = dst.getParentFile();
                // Parent directories are created for each file, because an entry may come before
                // its directory entry or have none.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (dst.exists()) {
                    dst.delete();
                }
                FileOutputStream fos = new FileOutputStream(dst);
                try {
                byte[] b = new byte[1024];
                while (true) {
                    int i = zis.read(b);
                    if(i == -1){
                        break;
                    }else{
                        fos.write(b, 0, i);
                        fos.flush();
                    }
                }
                } finally {
                    fos.close();
                }
                // Adds 10 per extracted file on top of 50, with no cap: three files report 60, 70
                // and 80, and a sixth file reports 110.
                num+=10;
                LogUtil.d("解压="+num);
                if (listener != null) listener.onProgress(num+50, "正在解压组件...");
            }

        }
        } finally {
            zis.close();
        }
        // 100 is reported only after every entry has been extracted and the stream has been
        // closed.
        if (listener != null) listener.onProgress(100, "解压完成");
    }

    /**
     * Builds des/name and rejects it unless its canonical path equals des or lies under it, so
     * ".." segments or links that lead outside cause an IOException. For example, des "/data/c"
     * with name "../x" resolves to "/data/x", which lacks the prefix "/data/c/" and is rejected.
     * Adding the trailing separator to the prefix stops "/data/cx" from counting as inside
     * "/data/c".
     */
    private static File resolveEntry(String des, String name) throws IOException {
        File target = new File(des + File.separator + name);
        String basePath = new File(des).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + name);
        }
        return target;
    }

    /**
     * Must be called before startDownload, because the download loop quits at the first chunk when
     * no listener is set.
     */
    public void setListener(ComponentLoader.ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the lowercase hex MD5 of the file, padded to 32 characters. It returns null if MD5
     * is unavailable or the file cannot be opened, and a read error becomes a RuntimeException.
     */
    public static String computeMd5(File file){
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        InputStream input;
        try {
            input = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = input.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            byte[] data = md.digest();
            BigInteger bigInt = new BigInteger(1, data);
            // BigInteger drops leading zero digits, so a digest that begins with byte 0x0a gives
            // 31 hex characters. The format pads them with spaces on the left, and the replace
            // turns those spaces into '0'.
            String md5 = String.format("%32s", new Object[]{bigInt.toString(16)}).replace(' ', '0');
            return md5;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }
}
