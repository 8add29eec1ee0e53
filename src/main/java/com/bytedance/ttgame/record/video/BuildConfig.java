package com.bytedance.ttgame.record.video;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.record.video";
  public static final String BUILD_TYPE = "release";
  public static final String COMMIT_INFO = "HEAD-d8b0887-dirty";
  public static final int VERSION_CODE = 1030323;
  public static final String VERSION_NAME = "1.3.3-alpha.3";
}
