package com.bytedance.geckox;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.geckox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "noasan";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String GECKOX_SDK_VERSION = "2.3.1-rc.0.1-bugfix";
}
