/*
 * Scores how strongly the device resembles one emulator by looking for x86 and VirtualBox markers
 * in build.prop, matching kernel modules, preinstalled priv-apps and folders on external storage.
 * checkBuildProp and checkVendorFolders both write the static score: one owns the hundreds and the
 * other the remainder. So they can run in either order, and each returns the combined value.
 * checkSysFiles returns its own separate score of 0, 100 or 200. Checks run shell commands or file
 * tests, and checkSysFiles and checkVendorFolders log each hit under one tag.
 */
package com.dortefen.xxzl.deviceid.utils.emulator;

import android.os.Environment;
import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.utils.BaseChecker;
import com.dortefen.xxzl.deviceid.utils.FileUtil;
import com.dortefen.xxzl.deviceid.utils.LogUtil;
import com.dortefen.xxzl.deviceid.utils.ShellUtil;
import com.dortefen.xxzl.deviceid.utils.StringUtil;

public class XiaoyaoChecker extends BaseChecker {

   // shared score, accumulated by checkBuildProp and checkVendorFolders
   private static int score = 0;

    public static int checkBuildProp() {
        String buildProp = ShellUtil.execCommand("cat /system/build.prop");
        String[] x86Strs = new String[]{
                "ro.dalvik.vm.isa.arm=x86",
                "ro.product.cpu.abi=x86",
                "ro.enable.native.bridge.exec=1",
                "dalvik.vm.isa.x86.variant=x86",
                "dalvik.vm.isa.x86.features=default",
                "ro.product.cpu.abilist=x86,armeabi-v7a,armeabi",
                "ro.product.cpu.abilist32=x86,armeabi-v7a,armeabi",
                "ro.build.flavor=vbox86tp-user",
                "# from device/androVM/vbox86tp/system.prop",
                "# DeviceID / IMEI and AndroidID emulation"};
        // Each marker found in build.prop adds 100. For example, three matches give 300, replacing
        // any earlier build.prop points while keeping the folder points (always below 100).
        int count = StringUtil.countContains(buildProp, x86Strs);
        score = (score % 100) + (count * 100);
        return score;
    }

    @Override
    public String[] getCheckFiles() {
        // Returns an empty array, so this override offers no file paths; detection relies on the
        // methods below.
        return new String[0];
    }

    public int checkSysFiles() {
        int count = 0;
        // grep already keeps only module names matching msf or mg, and the line check below counts
        // the output only if it is non-empty and some newline-separated line contains one of those
        // strings.
        String moduleMsg = ShellUtil.execCommand("ls /sys/module | grep -E \"msf|mg\"");
        String[] moduleStrs = new String[]{
                "msf",
                "mg"
        };
        if (!TextUtils.isEmpty(moduleMsg) && StringUtil.countLinesContaining(moduleMsg,"\n",moduleStrs) > 0) {
            count ++;
            LogUtil.d("XiaoyaoChecker","checkSysFiles: find xiao yao sys module");
        }
        // Any non-empty listing counts as one hit, however many of the matching apks are present.
        String fileMsg = ShellUtil.execCommand("ls /system/priv-app | grep -E \"yingyongzhongxin_hd|XYDownload|XYGmsInstaller|XYTools\"");
        if (!TextUtils.isEmpty(fileMsg)) {
            count ++;
            LogUtil.d("XiaoyaoChecker","checkSysFiles: find app center apk");
        }
        // Yields 0, 100 or 200 and leaves the shared score untouched.
        return count * 100;
    }

    public int checkVendorFolders() {
        String sdRootPath = Environment.getExternalStorageDirectory().getPath();
        int found = 0;
        String[] paths = new String[]{
                "/xysdk",
                "/marketSp",
        };
        // Each path is appended to the external storage root, and each existing folder adds 10, so
        // found ends as 0, 10 or 20.
        for (int i = 0, size = paths.length; i < size; i++) {
            String path = sdRootPath + paths[i];
            if (FileUtil.exists(path)) {
                found += 10;
                LogUtil.d("XiaoyaoChecker","checkVendorFolders: find vendor folder " + path);
            }
        }
        // Keeps the build.prop hundreds and replaces only the folder part; for example, a score of
        // 310 with both folders present becomes 300 + 20 = 320.
        score = (score / 100) * 100 + found;
        return score;
    }
}
