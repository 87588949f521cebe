package com.dortefen.magicalinsurance;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义权限
     */
    public static final String MIPUSH_RECEIVE = "com.dortefen.magicinsure.permission.MIPUSH_RECEIVE";

    /**
     * These names carry the application id, matching BuildConfig.APPLICATION_ID.
     */
    public static final String PROCESS_PUSH_MSG = "com.dortefen.magicinsure.permission.PROCESS_PUSH_MSG";

    public static final String magicinsure = "getui.permission.GetuiService.com.wuba.magicinsure";
  }
}
