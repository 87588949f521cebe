/*
 * Loads the native library when the class is first initialized and declares two native functions
 * that take a BPro snapshot and return a string.
 */
package cn.com.chinatelecom.gateway.lib.ui;

public class Helper {
    static {
        System.loadLibrary("native-lib");
    }

    public static final native String vnebpro(String promotedPara, BPro BProj,
                                              String appKey, int methodNo, boolean useCtidLogger);

    public static final native String dneyek(String accountName, BPro BProj,
                                             String checkCode, int methodNo, boolean useCtidLogger);

    /**
     * Private constructor, so the class is used only through its statics.
     */
    private Helper() {
    }
}
