/*
 * Holds fixed release-build constants for the CPU turbo library package.
 */
package com.bytedance.ttgame.record.cpu_turbo;

public final class CpuTurboBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.record.cpu_turbo";
  public static final String BUILD_TYPE = "release";
}
