package com.elnorex.phonelocation;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.sampleco.locator";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sampleco_huawei8";
    public static final String VERSION_NAME = "76";
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final int VERSION_CODE = 76;
}
