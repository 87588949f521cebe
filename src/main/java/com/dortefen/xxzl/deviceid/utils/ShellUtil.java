/*
 * Runs one command through sh -c and collects its standard output as text.
 */
package com.dortefen.xxzl.deviceid.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellUtil {
    /**
     * 用 sh 执行命令，返回标准输出（按行以 \n 连接）；执行失败返回空串。
     */
    public static String execCommand(String command) {
        StringBuilder out = new StringBuilder();
        try {
            // stderr stays a separate stream that is never read, so error text is dropped.
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(false).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Separators go only between lines, so output "a" then "b" gives "a\nb" with no
                // trailing newline.
                if (out.length() > 0) {
                    out.append('\n');
                }
                out.append(line);
            }
            reader.close();
            // The exit code is ignored, so a failing command still returns whatever it printed.
            process.waitFor();
        } catch (Exception e) {
            LogUtil.d("ShellUtil", "execCommand failed: " + e.getMessage());
            return "";
        }
        return out.toString();
    }
}
