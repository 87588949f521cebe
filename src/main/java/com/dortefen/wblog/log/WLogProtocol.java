/*
 * Java side of the native log library: a static block tries to load it once per class load, and
 * every method except getLogDirectory does nothing while it is not loaded. Each instance keeps a
 * log directory under the app's files dir and passes it to the native init. write sends
 * main-process lines and other-process lines to two separate native calls, the latter tagged with
 * the process name.
 */
package com.dortefen.wblog.log;

import android.text.TextUtils;

public class WLogProtocol implements LogProtocol {
    /**
     * Static, so its value is shared by every instance.
     */
    private static boolean loaded = false;

    static {
        try {
            System.loadLibrary("wblog");
            loaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            loaded = false;
        }
    }

    private String logDir;

    public WLogProtocol() {
        // Needs WLogContext.init to have run, since appContext is read here.
        logDir = WLogContext.appContext.getFilesDir().getAbsolutePath() + "/wlog";
    }

    @Override
    public void init(String fileName, int maxLogSize, String aesKey, String aesIv) {
        if (!loaded) {
            return;
        }

        cInit(logDir, fileName, maxLogSize, aesKey, aesIv);
    }

    @Override
    public void write(String log, String pid, int level, boolean mainProcess) {
        if (!loaded) {
            return;
        }

        if (mainProcess) {
            cWrite(log, pid, level);
        } else {
            String pName = WLogContext.getProcessName();
            try {
                // Re-decodes the name's default-charset bytes as UTF-8; on failure the original
                // name is kept, and an empty result becomes "unknown".
                pName = new String(pName.getBytes(), "utf-8");
            } catch (Exception e) {
                LogHelper.debug("WLogProtocol", pName + " utf-8 error " + e.toString());
            }

            if (TextUtils.isEmpty(pName)) {
                pName = "unknown";
            }
            cWrite_multi(log, pid, level, pName);
        }
    }

    @Override
    public void flush() {
        if (!loaded) {
            return;
        }

        cFlush();
    }

    @Override
    public String[] getLogPaths(String fileName, int category) {
        if (!loaded) {
            // Returns null rather than an empty array when the library is absent, so callers must
            // check for null.
            return null;
        }

        return getCWLogPaths(fileName, category);
    }

    @Override
    public void setWriteEnabled(boolean enable) {
        if (!loaded) {
            return;
        }

        cSetWriteEnable(enable);
    }

    @Override
    public void setFunctionEnabled(boolean enable) {
        if (!loaded) {
            return;
        }

        cSetFunctionEnable(enable);

        if (!enable) {
            // Clearing the shared flag makes later calls skip native code, including calls on
            // backends built afterwards.
            loaded = false;
        }
    }

    @Override
    public String getLogDirectory() {
        return logDir;
    }

    @Override
    public void setDebugEnabled(boolean enable) {
        if (!loaded) {
            return;
        }

        cDebugEnable(enable);
    }

    private native int cInit(String logDir, String name, int maxLogSize, String key, String iv);

    private native void cWrite(String log, String pid, int level);

    private native void cWrite_multi(String log, String pid, int level, String pName);

    private native void cFlush();

    private native String getCWLogPath(String name, int category);

    private native String[] getCWLogPaths(String name, int category);

    private native void cSetWriteEnable(boolean enable);

    private native void cSetFunctionEnable(boolean enable);

    private native void cDebugEnable(boolean enable);
}
