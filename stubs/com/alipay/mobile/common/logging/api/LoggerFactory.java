// Stand-in for the mPaaS logging API (com.alipay.mobile.common.logging.api): the process a record
// comes from.
package com.alipay.mobile.common.logging.api;

public class LoggerFactory {
    public static class ProcessInfo {
        /** "main" for the app's main process, else the part after ':' of the process name. */
        public String getProcessAlias() {
            String name = android.app.Application.getProcessName();
            int colon = name == null ? -1 : name.indexOf(':');
            return colon < 0 ? "main" : name.substring(colon + 1);
        }
    }

    private static final ProcessInfo PROCESS_INFO = new ProcessInfo();

    public static ProcessInfo getProcessInfo() {
        return PROCESS_INFO;
    }
}
