/*
 * Loads a device-id string and a smart id for the SDK. The device id is cached in a static field
 * after the first non-empty read. A value in the private "deviceids" preferences wins over the
 * same value read from a file at the root of external storage. Callers always get a non-null,
 * trimmed string.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * sdk对外提供的地方，用于加载本地的deviceid
 * 默认缓存于私有化目录，没有权限的话可以尝试读取公有目录
 */
public class DeviceIdStore {
    /**
     * Stored as read, untrimmed; it is trimmed only when returned.
     */
    private static String cachedDeviceIds;

    /**
     * 获取缓存的deviceids，如果没有的话返回默认值
     * @param context
     * @return
     */
    public static String getDeviceIds(Context context) {
        // Only an empty or null cache triggers a read. A read that finds nothing is therefore
        // repeated on the next call.
        if (TextUtils.isEmpty(cachedDeviceIds)) {
            cachedDeviceIds = readDeviceId(context, "deviceids");
        }

        if (cachedDeviceIds == null) {
            return "";
        } else {
            // A null result, such as no preference value and no readable file, becomes "".
            return cachedDeviceIds.trim();
        }
    }

    /**
     * 从SHARED_PREF和本地文件中读取ID
     * SharedPref优先
     * @param context
     * @return
     */
    private static String readDeviceId(Context context, String name) {
        // A null context returns "" without touching preferences or storage, and the cache stays
        // empty.
        if (context == null) {
            return "";
        }

        SharedPreferences prefrences = context.getSharedPreferences("deviceids", Context.MODE_PRIVATE);
        String deviceId = prefrences.getString(name, "");

        File externalDir = Environment.getExternalStorageDirectory();

        // With name "deviceids", the file is "acmedeviceids" in the external storage root. It is
        // read even when a preference value exists, but it is used only when that value is empty.
        File idsFile = new File(externalDir, "acme" + name);
        String fileDeviceId = null;
        if (idsFile.exists()) {
            try {
                fileDeviceId = readFile(idsFile);
            } catch (Exception ex) {
                // 读取异常，则认为这个文件是无效的
                fileDeviceId = null;
            }
        }

        if (!TextUtils.isEmpty(deviceId)) {
            // 有SharedPref值，则优先返回
            return deviceId;
        }
        // May be null when the file is missing or unreadable; getDeviceIds turns that into "".
        return fileDeviceId; 
    }

    // 以下两个方法主要是为了读取sdcard的已经存在的devicesinfo文件
    public static String readFile(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        try {
            return readStream(inputStream);
        } finally {
            inputStream.close();
        }
    }

    public static String readStream(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String str;

        // readLine strips line breaks, so a file holding "ab" and "cd" on two lines yields "abcd".
        while ((str = bufferedReader.readLine()) != null) {
            builder.append(str);
        }
        bufferedReader.close();
        return builder.toString();
    }

    /**
     * 获取smartId
     * @param context
     * @return
     */
    public static String getSmartId(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences prefrences = context.getSharedPreferences("deviceids", Context.MODE_PRIVATE);

        // Read from the same preferences file as the device ids; "" when the key is absent.
        String smartId = prefrences.getString("smart", "");
        return smartId;
    }

}
