package com.bytedance.ttgame.record.video.patch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.record.video.patch";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_REVISION = "HEAD-d8b0887-dirty";
  public static final int VERSION_CODE = 1030323;
  public static final String VERSION_NAME = "1.3.3-alpha.3";
}
