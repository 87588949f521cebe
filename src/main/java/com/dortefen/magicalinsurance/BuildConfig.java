package com.dortefen.magicalinsurance;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dortefen.magicinsure";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "for_online";
  public static final int VERSION_CODE = 1000000;
  public static final String VERSION_NAME = "1.0.0";
}
