package com.dravetix.position;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.gaozhiyang.gaozong";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "maidiwei_xiaomi";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "32";
}
