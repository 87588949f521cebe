/*
 * Uploads a local log file as one compressed binary POST, then deletes the file if the server
 * accepts it. run checks the file and URL before calling upload. upload reads the file's bytes,
 * compresses them and drops results that are too large. It then opens the connection with fixed
 * headers plus whatever the subclass returns from initHeader, writes the body and gathers the
 * response text. uploadResponse parses that text as JSON and deletes the file only when code is 0,
 * so any other outcome leaves the file on disk. Subclasses only choose the extra headers.
 */
package com.dortefen.financia.cheetahcore.reporter.engine;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.dortefen.financia.cheetahcore.reporter.utils.FileUtils;
import com.dortefen.financia.cheetahcore.reporter.utils.ZipUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractHeaderStrategy implements Runnable {
    private File mFile;
    private String mURL;
    private String mClientCode;

    AbstractHeaderStrategy(File file, String url, String clientCode) {
        mFile = file;
        mURL = url;
        mClientCode = clientCode;
    }

    @Override
    public void run() {
        // A null file or empty URL throws right away, so no upload is attempted.
        if (mFile == null || TextUtils.isEmpty(mURL)) {
            throw new NullPointerException("DefaultHeaderStrategy # param is null");
        }
        upload();
    }

    private void upload() {
        HttpURLConnection connection = null;
        InputStreamReader isr = null;
        InputStream is;
        OutputStream os;
        try {
            byte[] bytes = FileUtils.readFileByte(mFile);
            // A null or empty read result means there is nothing to send, and the file is left
            // untouched.
            if (bytes == null || bytes.length <= 0) {
                return;
            }

            byte[] compressed = ZipUtil.compress(bytes);

            // 压缩后过大的文件直接丢弃
            if (compressed.length > 5000000) {
                // The 5,000,000-byte limit applies to the compressed size, and a file over it is
                // deleted without being sent.
                mFile.delete();
                return;
            }

            URL url = new URL(mURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(60 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("connection", "keep-alive");
            // A null or empty client code is sent as "default".
            connection.setRequestProperty("clientCode", TextUtils.isEmpty(mClientCode)? "default" : mClientCode);
            connection.setRequestProperty("Content-Type", "binary/octet-stream");
            connection.setRequestProperty("Charset", "UTF-8");
            // Subclass headers are set after the fixed ones, so a subclass key that matches one
            // above replaces its value.
            ArrayMap<String, String> header = initHeader();
            if (header != null && !header.isEmpty()) {
                for (int i = 0; i < header.size(); i++) {
                    connection.setRequestProperty(header.keyAt(i), header.valueAt(i));
                }
            }

            // Getting the output stream starts the request, so every header has to be set before
            // this line.
            os = connection.getOutputStream();

            DataOutputStream dos = new DataOutputStream(os);

            //发送数据
            dos.write(compressed);

            dos.flush();
            dos.close();
            os.close();
            is = connection.getInputStream();
            // An HTTP error status (400 and above) makes getInputStream throw, and the catch below
            // absorbs it without deleting the file.
            isr = new InputStreamReader(is); //io流变为字符流
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder result = new StringBuilder();
            String line;
            // Lines are joined without separators, which keeps a JSON body parseable.
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }

            uploadResponse(result.toString(), mFile);

        } catch (Exception e) {
            // Any failure here is only logged, and the file stays unless the size check above
            // deleted it.
            e.printStackTrace();
        } finally {
            // The output stream was already closed inside the try, so only the connection and the
            // reader need releasing here.
            if (null != connection) {
                connection.disconnect();
            }
            if (null != isr) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 上传成功 (code == 0) 后删除本地文件
    private void uploadResponse(String result, File file) {
        // A body that is not JSON, or one without an integer code field, throws JSONException;
        // that is logged and the file is kept.
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (0 == code) {
                file.delete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化header
     */
    protected abstract ArrayMap<String, String> initHeader();
}
