// Stand-in for the mPaaS logging utilities (com.alipay.mobile.common.logging.util): fields of a
// record are joined with "," and a map is written as k=v pairs joined with "^".
package com.alipay.mobile.common.logging.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class LoggingUtil {
    public static void appendParam(StringBuilder sb, String value) {
        sb.append(',');
        if (value != null) sb.append(value.replace(",", " "));
    }

    public static void appendExtParam(StringBuilder sb, Map<String, String> ext) {
        sb.append(',');
        if (ext == null) return;
        boolean first = true;
        for (Map.Entry<String, String> e : ext.entrySet()) {
            if (!first) sb.append('^');
            sb.append(e.getKey()).append('=').append(e.getValue());
            first = false;
        }
    }

    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US).format(new Date());
    }

    public static String throwableToString(Throwable t) {
        if (t == null) return "";
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
